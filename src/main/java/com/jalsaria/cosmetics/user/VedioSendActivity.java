/*
 * Hosts one UserApplyFragment in a ViewPager and, based on the "intent_type" extra, either closes
 * itself or loads the record named by "intent_id" into that fragment's form. onCreate and
 * onNewIntent both copy the extras into the public fields and then run refreshByIntentType, so a
 * relaunch with new extras repeats the same decision. The loading layout is shown for any nonzero
 * type and is hidden when the edit request succeeds or fails. On failure a blank view with the
 * error text appears, and clicking it retries.
 */
package com.jalsaria.cosmetics.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.TabViewPagerAdapter;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.VedioEditBean;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class VedioSendActivity extends BaseSwipeBackFragmentActivity {

    private ViewPager viewPager;
    private TabViewPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Comes from the "intent_type" extra and defaults to 0: a value of 1 finishes the activity, 2
     * loads edit data, and any other value leaves the empty form showing.
     */
    public int intentType;
    public String intentId;
    private View loadingLayout;
    private View blankView;
    private TextView blankText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_vedio_send);
        setTitleText(res.getString(R.string.user_vedio_btn));

        // initViews branches on intentType, so the extras must be read before it runs.
        intentType = getIntent().getIntExtra("intent_type", 0);
        intentId = getIntent().getStringExtra("intent_id");

        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        intentType = intent.getIntExtra("intent_type", 0);
        intentId = intent.getStringExtra("intent_id");

        // Repeats the visibility rule from initViews, because the views already exist when a new
        // intent arrives.
        if (intentType == 0) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        refreshByIntentType();
    }

    private void initViews() {

        loadingLayout = findViewById(R.id.loading_layout);
        blankView = findViewById(R.id.blank_view_main);
        blankText = ViewFinder.find(this, R.id.blank_text);

        blankView.setVisibility(View.GONE);
        if (intentType == 0) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        viewPager = ViewFinder.find(this, R.id.vedio_viewpager);
        viewPager.setOffscreenPageLimit(1);

        UserApplyFragment userStudioFragment = UserApplyFragment.newInstance("vedio");
        fragments.add(userStudioFragment);

        pagerAdapter = new TabViewPagerAdapter(this);
        // The list holds exactly one fragment, which the edit-data callback casts from index 0.
        pagerAdapter.setFragments(fragments);

        viewPager.setAdapter(pagerAdapter);

        // Runs after the adapter is attached, so the pager and the fragment list are populated
        // before any edit data arrives.
        refreshByIntentType();

        // Retry path: the loading layout is shown again and the same type-based decision is rerun.
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                refreshByIntentType();
            }
        });

    }

    /**
     * For type 0 or any value other than 1 or 2, nothing happens here and the form stays empty.
     */
    private void refreshByIntentType() {
        if (intentType == 1) {
            finish();
        } else if (intentType == 2) {
            viewPager.setCurrentItem(1);
            loadEditData();
        }
    }

    private void loadEditData() {
        // On success the loading layout is hidden and the bean goes to the first fragment's
        // fillForm. On failure the ErrorMessages text is shown on the blank view, which then
        // accepts a retry click.
        addSubscription(new ApiService().getVedioEditInfo(intentId).subscribe(new Action1<VedioEditBean>() {
            @Override
            public void call(VedioEditBean vedioEditBean) {

                showEditData(vedioEditBean);
            }

            public void showEditData(VedioEditBean vedioEditBean) {
                loadingLayout.setVisibility(View.GONE);
                ((UserApplyFragment) fragments.get(0)).fillForm(vedioEditBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showNetError(throwable);
            }

            public void showNetError(Throwable throwable) {
                blankText.setText(ErrorMessages.getMessage(throwable));
                blankView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }

        }));
    }

}
