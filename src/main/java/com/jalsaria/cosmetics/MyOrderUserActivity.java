/*
 * Shows a paged list of the users the current user subscribes to. When the first load returns no
 * usable data, the list is hidden and a BatchStarFragment is shown in its place, added at most
 * once. A MainCosmeticsEvent of type ORDER_SUCESS reloads from page 1. addOrderUsers records ids,
 * and if any were recorded, onDestroy posts that same event type for other subscribers.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.fragment.BatchStarFragment;
import com.jalsaria.cosmetics.adapter.MyOrderUserAdapter;
import com.jalsaria.cosmetics.entity.SearchTeacherInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ViewFinder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyOrderUserActivity extends BaseRefreshListFragmentActivity {
    private FrameLayout mOrderLayout;
    private List<SearchTeacherInfo> teacherList = new ArrayList<SearchTeacherInfo>();
    private MyOrderUserAdapter tearchAdapter;
    /**
     * Ids from addOrderUsers; only whether the list is empty is read, in onDestroy.
     */
    private List<String> users = new ArrayList<String>();
    private BatchStarFragment mBatchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder_user);
        findToolbar();
        getSupportActionBar().setTitle(getResources().getString(R.string.order_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view, this);
        initView();
        EventBus.getDefault().register(this);
        doGetData(0);
    }

    private void initView() {
        mOrderLayout = (FrameLayout) ViewFinder.findViewById(this, R.id.batch_layout);
        initListView();
        initBlankView(true);
    }

    /**
     * The isDestory and null checks keep the fragment from being added twice or after destroy;
     * commitAllowingStateLoss lets the commit run even when the response arrives after the state
     * was saved.
     */
    private void initFragment() {
        if (!isDestory && mBatchFragment == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            mBatchFragment = BatchStarFragment.newInstance("order_fragment");
            ft.add(R.id.batch_layout, mBatchFragment, "order_fragment").commitAllowingStateLoss();
        }
    }

    private void initListView() {
        initListView(R.id.myorder_list);
        tearchAdapter = new MyOrderUserAdapter(this, teacherList);
        mListView.getRefreshableView().setAdapter(tearchAdapter);
    }

    /**
     * Resets to page 1, shows the list with its refreshing indicator, hides the blank view and
     * reloads as a first load.
     */
    public void onEventMainThread(MainCosmeticsEvent mce) {
        if (mce.getType() == MainCosmeticsEvent.ORDER_SUCESS) {
            page = 1;
            mListView.setVisibility(View.VISIBLE);
            mListView.setRefreshing(true);
            _initBlankView();
            mBlankLayout.setVisibility(View.GONE);
            doGetData(0);
        }
    }

    public void addOrderUsers(String verifyId) {
        users.add(verifyId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before the post keeps this activity from receiving its own ORDER_SUCESS
        // event.
        EventBus.getDefault().unregister(this);
        if (!users.isEmpty()) {
            EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.ORDER_SUCESS, "main_order_sucess"));
        }
        System.gc();
    }

    /**
     * Sets a link to VstarRankActivity on the blank state, then shows it as a first-load failure.
     */
    public void showBlankView() {
        setBlankIntentText(getResources().getString(R.string.order_black_intent), VstarRankActivity.class);
        getDataFailed(getResources().getString(R.string.order_black_tips), 0);
    }

    @Override
    public void doGetData(final int type) {
        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        vrp.setHost("http://app.cosmetics-shop.example/api/user/subscribelist/");
        vrp.addParam("page", String.valueOf(page));
        vrp.addParam("count", count);
        StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Usable data hides the fragment container, which an earlier empty load may have
                // shown.
                if (!VolleyRequestParams.isResultUnableData(response)) {
                    mListView.setVisibility(View.VISIBLE);
                    mOrderLayout.setVisibility(View.GONE);
                    getDataSuccess(response, type, false);
                } else {
                    removeLoadMoreStatus(false);
                    // An empty first load shows the fragment instead of the blank view; later
                    // pages only show a no-data message.
                    if (type == 0) {
                        initFragment();
                        mOrderLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        getDataFailed("暂时无数据", type);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors show the error's own message, or the blank-content string when it has
                // none.
                removeLoadMoreStatus(false);
                getDataFailed((error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error.getErrMsg() : getResources()
                        .getString(R.string.black_content), type);
            }
        });
        addRequest("MyOrderUserActivity_doGetData", request);
    }

    @Override
    protected void clearData() {
        teacherList.clear();
    }

    @Override
    protected void handleDataSuccess(String json, int type) {
        // An empty json skips parsing and judgeLoadmoreStae entirely, while a parsed null or empty
        // list still reaches judgeLoadmoreStae.
        if (!TextUtils.isEmpty(json)) {
            List<SearchTeacherInfo> list = PaseJsonUtil.paseSearchMoreTeacher(json);
            if (list != null && !list.isEmpty()) {
                teacherList.addAll(list);
                tearchAdapter.notifyDataSetChanged();
            }
            judgeLoadmoreStae(list);
        }
    }

    /**
     * Left empty; rows are appended only in handleDataSuccess.
     */
    @Override
    protected void handleLoadmoreSuccess(String json) {
    }

}
