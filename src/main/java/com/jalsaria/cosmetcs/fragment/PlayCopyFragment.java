/*
 * Builds the play-screen panel that shows a horizontal strip of makeup photos, a participant count
 * and a "copy all" button. The host activity is cast in onAttach, and the whole view tree is
 * inflated once in onCreate and handed back on every onCreateView. updateInfo refills the photos
 * list that was passed to the adapter, then reruns the empty-state and count helpers; both helpers
 * skip null views, so updateInfo can run before the views exist. A touch listener on the strip
 * decides per gesture whether the host activity may scroll vertically or the strip keeps the touch
 * for horizontal scrolling.
 */
package com.jalsaria.cosmetcs.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.image.util.ListRecycler;
import com.jalsaria.cosmetics.CosmeticCommentActivity;
import com.jalsaria.cosmetics.CosmeticPlayActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.PhotoAdapter;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.entity.CosmeticInfoData;
import com.jalsaria.cosmetics.entity.CosmeticPhoto;
import com.jalsaria.cosmetics.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页baipaiFragment
 */
public class PlayCopyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity, cast in onAttach; the code throws ClassCastException if this fragment is
     * attached to any other activity type.
     */
    private CosmeticPlayActivity playActivity;
    private View rootView;
    private TextView copyNumView;
    private TextView copyAllView;
    private HorizontalListView photoListView;
    private TextView defaultMakeupText;
    private PhotoAdapter photoAdapter;

    /**
     * The same list instance is passed to PhotoAdapter in initViews, so updateInfo mutates it in
     * place rather than replacing it.
     */
    private List<CosmeticPhoto> photos = new ArrayList<CosmeticPhoto>();
    private CosmeticInfoData info;
    /**
     * Y position of the last ACTION_DOWN on the photo strip, compared against on ACTION_MOVE and
     * reset to 0 on ACTION_UP.
     */
    private int touchStartY;

    public void updateInfo(CosmeticInfoData info) {
        this.info = info;
        // The list is cleared even when info is null, so a null update leaves no photos and the
        // empty-state text is shown.
        photos.clear();
        if (this.info != null) {
            if (this.info.getMakeup_list() != null && !this.info.getMakeup_list().isEmpty()) {
                photos.addAll(this.info.getMakeup_list());
                // The adapter is only notified when a non-empty list arrives; an empty or null
                // update relies on updateEmptyState hiding the strip instead.
                if (photoAdapter != null) {
                    Logger.e("PlayCopyFragment", "---刷新了界面---");
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }
        updateEmptyState();
        updateCopyNumber();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.playActivity = (CosmeticPlayActivity) activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent here rather than in onCreateView, so the same view survives view
        // re-creation and keeps its adapter and listeners.
        rootView = LayoutInflater.from(playActivity).inflate(R.layout.fragment_copy, null);
        LinearLayout mainLayout = (LinearLayout) rootView.findViewById(R.id.play_copy_main);
        ViewUtils.setupLayout(mainLayout);
        initViews();
    }

    private void initViews() {
        copyNumView = (TextView) rootView.findViewById(R.id.copy_num);
        copyAllView = (TextView) rootView.findViewById(R.id.copy_all);
        defaultMakeupText = (TextView) rootView.findViewById(R.id.default_makeup_text);
        photoListView = (HorizontalListView) rootView.findViewById(R.id.horizontalListView);
        photoAdapter = new PhotoAdapter(playActivity, photos, 0);
        photoListView.setAdapter(photoAdapter);

        updateEmptyState();
        updateCopyNumber();


        copyAllView.setOnClickListener(this);

        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // suppressClick is a one-shot flag on the adapter: while it is set, the next item
                // click is swallowed and the flag cleared instead of opening the comment screen.
                if (!photoAdapter.suppressClick) {
                    Intent intent = new Intent(playActivity, CosmeticCommentActivity.class);
                    // The comment screen receives both the photo's makeup id and its index in the
                    // current list.
                    intent.putExtra("intent_makeup_id", photos.get(position).getMakeup_id());
                    intent.putExtra("intent_makeup_position", position);
                    playActivity.startActivity(intent);
                } else {
                    photoAdapter.suppressClick = false;
                }
            }
        });
        photoListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = (int) event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float y = event.getY();
                    // Vertical movement beyond 60 px from the touch-down point hands the gesture
                    // to vertical scrolling; e.g. down at y=100 and move to y=170 gives 70 > 60,
                    // so the activity may scroll and parents may intercept, while a move to y=140
                    // (40) keeps the gesture in the strip.
                    if (Math.abs(y-touchStartY) > 60) {
                        Logger.d("PlayCopyFragment", "---手势滑动超过了60可以上下滑动---");
                        playActivity.setScrollEnabled(true);
                        photoListView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        Logger.d("PlayCopyFragment", "---禁止了上下滑动---");
                        playActivity.setScrollEnabled(false);
                        photoListView.requestDisallowInterceptTouchEvent(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Lifting the finger always restores vertical scrolling, so a gesture that
                    // blocked it cannot leave the activity stuck.
                    touchStartY = 0;
                    playActivity.setScrollEnabled(true);
                    photoListView.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the strip still process the event itself, so horizontal
                // scrolling and item clicks keep working.
                return false;
            }
        });
    }

    private void updateCopyNumber() {
        // Nothing changes until updateInfo has supplied data; the count string is parsed as an
        // integer, e.g. "12" shows "12人参与" with the button visible, while "0" blanks the text and
        // hides the button.
        if(info!=null){
            if (copyNumView != null) {
                copyNumView.setText(Integer.parseInt(info.getMakeup_number()) > 0 ? info.getMakeup_number() + "人参与" : "");
            }
            if (copyAllView != null) {
                copyAllView.setVisibility(Integer.parseInt(info.getMakeup_number()) > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void updateEmptyState() {
        if (defaultMakeupText != null && photoListView != null) {
            if (photos.isEmpty()) {
                defaultMakeupText.setVisibility(View.VISIBLE);
                photoListView.setVisibility(View.GONE);
            } else {
                defaultMakeupText.setVisibility(View.GONE);
                photoListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused across view re-creations, so it must be detached from its previous
        // container first; Android throws IllegalStateException when adding a view that already
        // has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_all:
                playActivity.showCopyAll();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoAdapter != null) {
            // The adapter's items are passed to ListRecycler for recycling when the fragment is
            // destroyed.
            ListRecycler listRecycler = new ListRecycler(photoAdapter.getItems());
            if (listRecycler != null) {
                listRecycler.recycle();
            }
        }
        System.gc();
    }
}
