/*
 * Shows a grid of recommended stars and lets the user order all of them at once. onCreate inflates
 * and caches the view, binds the adapter to the shared stars list and starts the first request.
 * onCreateView reuses the cached view on every call. A successful reply appends the parsed stars
 * and refreshes the grid. An unusable reply or a network error asks either the parent
 * OrderFragment or a MyOrderUserActivity host to show its blank view. A button click sends the
 * uids of every loaded star in one batch order and posts an event when the order reports a result.
 */
package com.jalsaria.cosmetcs.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.MyOrderUserActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.SquareVstarAdapter;
import com.jalsaria.cosmetics.dao.BaseApiDao;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.UnScrollGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BatchStarFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private Button mButton;
    private UnScrollGridView mGridView;
    private List<SquareVstarInfo> stars;
    private SquareVstarAdapter adapter;
    /**
     * Page and page size sent with the request; no shown code changes either of them.
     */
    private int starPage = 1;
    private String starCount = "8";
    private OrderFragment mParentFragment;

    public static BatchStarFragment newInstance(String type) {

        BatchStarFragment fragment = new BatchStarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When set, empty results are reported to this parent instead of to the host activity.
     */
    public void setParentFragment(OrderFragment mParentFragment) {
        this.mParentFragment = mParentFragment;
    }

    /**
     * The list is created here so the adapter built in onCreate and the request callbacks share
     * one instance.
     */
    public BatchStarFragment() {
        stars = new ArrayList<SquareVstarInfo>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance and returned by onCreateView, so the view and its
        // loaded grid survive view recreation.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_batch_star, null);
        FontManager.changeFonts((ViewGroup) ViewFinder.findViewById(view, R.id.main));
        mButton = (Button) ViewFinder.findViewById(view, R.id.order_action);
        mGridView = (UnScrollGridView) ViewFinder.findViewById(view, R.id.recommend_gridview);
        adapter = new SquareVstarAdapter(getActivity(), stars);
        mGridView.setAdapter(adapter);
        mButton.setOnClickListener(this);
        doGetOrderStars();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view may still be attached to an earlier container and has to be detached
        // before it is returned. Only this view is removed, not the other children of that
        // container.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void doGetOrderStars() {
        VolleyRequestParams vrp = new VolleyRequestParams();
        vrp.setHost("http://api.service.example/api/teacher/homelist/");
        vrp.addParam("page", String.valueOf(starPage));
        vrp.addParam("count", starCount);
        StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!VolleyRequestParams.isResultUnableData(response)) {
                    List<SquareVstarInfo> tempStars = PaseJsonUtil.paseSquareVstar(response);
                    // New stars are appended rather than replacing the list, and a parsed empty or
                    // null page leaves the grid unchanged without showing the blank view.
                    if (tempStars != null && !tempStars.isEmpty()) {
                        stars.addAll(tempStars);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showEmpty();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showEmpty();
            }
        });
        addRequest("RecommendFragment_doGetOrderStars", request);

    }

    /**
     * Falls back to the activity only when no parent fragment is set; any other host gets no
     * notice.
     */
    private void showEmpty() {
        if (mParentFragment != null) {
            mParentFragment.setBlankLayoutShow();
        } else {
            if (getActivity() instanceof MyOrderUserActivity) {
                ((MyOrderUserActivity) getActivity()).showBlankView();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The listener posts an ORDER_SUCESS event on the default EventBus when the batch order
        // reports a result.
        BaseApiDao bad = BaseApiDao.getInstance(getActivity());
        bad.setBatchOrderListener(new BaseApiDao.IBatchOrderListener() {
            @Override
            public void orderResult() {
                MainCosmeticsEvent mce = new MainCosmeticsEvent();
                mce.setType(MainCosmeticsEvent.ORDER_SUCESS);
                EventBus.getDefault().post(mce);
            }
        });
        // Joins uids with commas and no trailing separator, so uids 5, 9 and 12 give "5,9,12" and
        // an empty list gives an empty string.
        int size = stars.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(stars.get(i).getUid());
            if (i != size - 1) {
                sb.append(",");
            }
        }
        bad.doBatchOrderAction(sb.toString());
    }
}
