/*
 * Shows the user's followers as a paged list of 20 per page, under three counters: total
 * followers, new this week and lost this week. loadStats fetches the counters as one JSON string,
 * separately from the list. A ListLoader, given this activity as its callback, pages the list into
 * fans, which is the list handed to FansAdapter. createObservable builds each page request and
 * onRequestError shows the error view.
 */
package com.jalsaria.cosmetics.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.FansAdapter;
import com.jalsaria.cosmetics.common.StringUtil;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.entity.ManagerUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/***
 * 粉丝
 */
public class UserFansActivity extends BaseRecycleFragmentActivity implements DataCallback<List<ManagerUserInfo>>, FavoriteView {

    private TextView totalFans;
    private TextView weekNewFans;
    private TextView cancelFans;
    private String totalCount;
    private String weekIncrCount;
    private String weekDecrCount;
    private FansAdapter fansAdapter;
    private List<ManagerUserInfo> fans = new ArrayList<>();
    private ListLoader<List<ManagerUserInfo>> pageHelper;
    /**
     * Ids appended by addId in call order, with duplicates kept.
     */
    private List<String> pendingIds = new ArrayList<>();

    @Override
    public void onPageLoaded(int type, List<ManagerUserInfo> data) {
        appendData(type, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_fans);
        initTitle(resources.getString(R.string.fans));// 初始化标题
        // Set before the first loadData, so each page request asks for 20 rows.
        this.pageSize = "20";
        pageHelper = new ListLoader<>(this);
        createLoadMoreListener();
        // The counters and the first page are requested independently, so either may arrive first.
        loadStats();
        loadData(0);
    }

    private void createLoadMoreListener() {
        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        initBlankView();
        bindProgressView(R.id.loading_layout);
        findBlankViewStub();
        // Created before setupRecyclerView, since createAdapter returns this field as it stands.
        fansAdapter = new FansAdapter(this, fans);
        setupRecyclerView(new LinearLayoutManager(this));
    }

    private void findBlankViewStub() {
        totalFans = (TextView) findViewById(R.id.total_fans);
        weekNewFans = (TextView) findViewById(R.id.week_newfans);
        cancelFans = (TextView) findViewById(R.id.cancle_fans);
    }

    /***
     * 加载粉丝数量
     */
    private void loadStats() {
        ApiService apiService = new ApiService();
        // An empty response or a request error hides the pull-to-refresh frame, list included, and
        // ends its refresh indicator. A JSON parse failure is only logged, and the counters keep
        // their current text.
        collectSubscription(apiService.getFansStats().subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!StringUtil.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getString throws on a missing key, so if any of the three keys is
                        // absent, showStats is never reached and no counter is updated.
                        totalCount = jsonObject.getString("total");
                        weekIncrCount = jsonObject.getString("week_incr_total");
                        weekDecrCount = jsonObject.getString("week_decr_total");
                        showStats();
                    } catch (JSONException e) {
                        Logger.d("BaseFragmentActivity", e.getMessage());
                    }
                } else {
                    ptrFrame.setVisibility(View.GONE);
                    ptrFrame.refreshComplete();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ptrFrame.setVisibility(View.GONE);
                ptrFrame.refreshComplete();
            }
        }));
    }

    public void addId(String id) {
        pendingIds.add(id);
    }

    private void showStats() {
        totalFans.setText(totalCount);
        weekNewFans.setText(weekIncrCount);
        cancelFans.setText(weekDecrCount);
    }

    @Override
    public void loadData(int delay) {
        pageHelper.load(delay);
    }

    @Override
    protected void resetPaging() {
        fans.clear();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return fansAdapter;
    }

    public void appendData(int pageIndex, List<ManagerUserInfo> data) {
        handleLoadResult(pageIndex);
        fans.addAll(data);
        updateLoadMoreState(fans, data);
        onDataArrived(data);
    }

    @Override
    public void onRequestError(int pageIndex, Throwable throwable) {
        showBlankError(ErrorMessages.getMessage(throwable), pageIndex);
        onLoadError(pageIndex, throwable);
    }

    @Override
    public Observable<List<ManagerUserInfo>> createObservable(int page) {
        // Uses the inherited pageIndex as a string and the pageSize of "20".
        return new ApiService().getFansList(String.valueOf(pageIndex), pageSize);
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        collectSubscription(subscription);
    }
}
