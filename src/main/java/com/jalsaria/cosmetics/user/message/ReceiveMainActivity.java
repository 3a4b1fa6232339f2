/*
 * Shows the main list of message notifications in a pull-to-refresh list. A ListLoader with this
 * activity as its callback takes requests through createObservable, and each result is appended to
 * the messages list the adapter reads. setNeedRefresh lets other code mark the shown rows as
 * stale. The next onResume then redraws the adapter after a short delay, on a Handler created only
 * when first needed, and onDestroy cancels any pending redraw.
 */
package com.jalsaria.cosmetics.user.message;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.MainMessageAdapter;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.entity.ReceiveMainEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * 主界面的通知列表
 */
public class ReceiveMainActivity extends BaseRecycleFragmentActivity implements
        DataCallback<List<ReceiveMainEntity>>, FavoriteView {

    /**
     * The same instance is given to the adapter, so appended pages become visible through it.
     */
    private List<ReceiveMainEntity> messages = new ArrayList<ReceiveMainEntity>();
    private MainMessageAdapter adapter;
    private ListLoader<List<ReceiveMainEntity>> pagePresenter;
    /**
     * Stays null until a refresh has been flagged and onResume runs.
     */
    private Handler handler = null;
    /**
     * Used once: onResume clears it before scheduling the redraw.
     */
    private boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);
        setTitleText(resources.getString(R.string.title_msg));

        pagePresenter = new ListLoader<List<ReceiveMainEntity>>(this);
        initViews();
    }

    private void initViews() {
        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        setRefreshOnBlankClick(true);
        bindProgressView(R.id.loading_layout);

        adapter = new MainMessageAdapter(this, messages);
        setupRecyclerView(new LinearLayoutManager(this));

        loadData(0);
    }

    @Override
    public void loadData(int page) {
        pagePresenter.load(page);
    }

    @Override
    public void onPageLoaded(int page, List<ReceiveMainEntity> data) {
        appendMessages(page, (List<ReceiveMainEntity>) data);
    }

    @Override
    public void onRequestError(int page, Throwable error) {
        showBlankError(ErrorMessages.getMessage(error), page);
        onLoadError(page, error);
    }

    @Override
    protected void clearData() {
        messages.clear();
    }

    @Override
    public RecyclerView.Adapter getListAdapter() {
        return adapter;
    }

    /**
     * 改变当前页面数据是否要刷新
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // Cleared first, so each flag leads to exactly one scheduled redraw even if onResume
            // runs again within the delay.
            needRefresh = false;
            if (handler == null) {
                handler = new Handler();
            }
            // The redraw comes 200 ms after resume. It only redraws the rows already loaded and
            // does not fetch new data.
            handler.postDelayed(refreshRunnable, 200);
        }
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops any pending redraw, so refreshRunnable does not touch the adapter after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onSubscribe(Subscription sub) {
        manageSubscription(sub);
    }

    public void appendMessages(int page, List<ReceiveMainEntity> data) {
        // Here onDataArrived runs before updateLoadMoreState, the reverse of the comment list's
        // order.
        handleLoadResult(page);
        messages.addAll(data);
        onDataArrived(data);
        updateLoadMoreState(messages, data);
    }

    @Override
    public Observable<List<ReceiveMainEntity>> createObservable(int pageIndex) {
        ApiService apiService = new ApiService();
        // The page index is not used: every call requests the same main message set, with no page
        // or size arguments.
        return apiService.getMessageMain();
    }
}
