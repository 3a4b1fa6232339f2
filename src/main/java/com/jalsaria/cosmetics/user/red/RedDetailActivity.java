/*
 * Shows the paged list of earnings records. Its ListLoader, created with this activity as
 * callback, builds each request from the inherited page index and a page size set here to 20. Each
 * page is appended to the items list that the adapter reads. Unlike the message lists, the adapter
 * given to the base class is wrapped in a RecyclerListAdapter.
 */
package com.jalsaria.cosmetics.user.red;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.RedDetailAdapter;
import com.jalsaria.cosmetics.adapter.RecyclerListAdapter;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.entity.RedDetailEntity;
import com.jalsaria.cosmetics.view.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * 收益情况列表
 */
public class RedDetailActivity extends BaseRecycleFragmentActivity implements
        DataCallback<List<RedDetailEntity>>, FavoriteView {

    private RedDetailAdapter adapter;
    private ListLoader<List<RedDetailEntity>> presenter;
    /**
     * The same instance is given to RedDetailAdapter, so appended pages and clearData act on what
     * it shows.
     */
    private List<RedDetailEntity> items = new ArrayList<RedDetailEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);
        setTitleText(resources.getString(R.string.title_take_red));

        presenter = new ListLoader<List<RedDetailEntity>>(this);
        // The blank-click refresh and the progress view are set before the views are bound, unlike
        // the message screens, which set them after bindViews.
        setRefreshOnBlankClick(true);
        bindProgressView(R.id.loading_layout);

        initViews();

        // Set after initViews but before the first load, so the first request already asks for 20
        // rows; the field holds a string because the API takes it as one.
        pageSize = "20";
        loadData(0);
    }

    private void initViews() {
        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));
        // The adapter exists before setupRecyclerView, which comes last in this method.
        adapter = new RedDetailAdapter(this, items);
        setupRecyclerView(new LinearLayoutManager(this));
    }

    @Override
    public void loadData(int pagerIndex) {
        presenter.load(pagerIndex);
    }

    @Override
    public void onPageLoaded(int pagerIndex, List<RedDetailEntity> data) {
        appendItems(pagerIndex, (List<RedDetailEntity>) data);
    }

    @Override
    public void onRequestError(int pagerIndex, Throwable error) {
        showBlankError(ErrorMessages.getMessage(error), pagerIndex);
        onLoadError(pagerIndex, error);
    }

    @Override
    protected void clearData() {
        items.clear();
    }

    @Override
    public RecyclerView.Adapter getListAdapter() {
        // Builds a new wrapper on every call, each around the same RedDetailAdapter over items.
        return new RecyclerListAdapter(adapter);
    }

    @Override
    public void onSubscribe(Subscription sub) {
        manageSubscription(sub);
    }

    public void appendItems(int pageIndex, List<RedDetailEntity> data) {
        // The base class's page handling runs first; then the page is appended, and onDataArrived
        // runs before updateLoadMoreState.
        handleLoadResult(pageIndex);
        items.addAll(data);
        onDataArrived(data);
        updateLoadMoreState(items, data);
    }

    @Override
    public Observable<List<RedDetailEntity>> createObservable(int pageIndex) {
        ApiService apiService = new ApiService();
        // No category is sent; only the page from the inherited pageIndex field and the page size
        // are sent.
        return apiService.getRedDetails(String.valueOf(this.pageIndex), pageSize);
    }
}
