/*
 * Lists special topics in a paged vertical list. Paging, refresh and blank-state handling come
 * from BaseRecycleFragmentActivity: this class supplies the shared items list, the adapter, the
 * resetPaging hook and the request built from pageIndex and pageSize. ListLoader drives each load
 * and reports back through onPageLoaded and onRequestError. The first load starts at the end of
 * onCreate.
 */
package com.jalsaria.cosmetics.discover;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.SpecialListAdapter;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.entity.SpecialEntity;
import com.jalsaria.cosmetics.view.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * 专题列表 Activity
 */
public class SpecialActivity extends BaseRecycleFragmentActivity implements DataCallback<List<SpecialEntity>>, FavoriteView {

    private ListLoader<List<SpecialEntity>> presenter;
    private List<SpecialEntity> items = new ArrayList<>();
    private SpecialListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before bindViews and bindProgressView look up views by id.
        setContentView(R.layout.activity_recycle);
        setTitleText(resources.getString(R.string.title_special));
        // Created before loadData(0), the last step of onCreate, which uses it.
        presenter = new ListLoader<>(this);
        //init view
        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        // A tap on the blank view starts a refresh.
        setRefreshOnBlankClick(true);
        bindProgressView(R.id.loading_layout);
        // Built over the items list, and createAdapter hands back this field, so it is assigned
        // ahead of setupRecyclerView.
        adapter = new SpecialListAdapter(this, items);

        setupRecyclerView(new LinearLayoutManager(this));
        DividerDecoration decoration = new DividerDecoration(this, LinearLayoutManager.VERTICAL);
        // With a transparent color, the 10dp divider works as plain spacing between topics.
        decoration.setColor(0);
        decoration.setHeight(DensityUtil.dpToPx(this, 10.0F));
        recyclerView.addItemDecoration(decoration);
        createLoadMoreListener();
        loadData(0);
    }

    private void createLoadMoreListener() {
        // Adds a 0.5dp full-width view as a footer of listAdapter, so a thin strip follows the
        // last topic.
        View footerView = new View(this);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 0.5f)));
        listAdapter.addFooterView(footerView);
    }

    @Override
    public void loadData(int loadType) {
        presenter.load(loadType);
    }

    @Override
    protected void resetPaging() {
        // Empties the list shared with the adapter, so reloads start from no topics.
        items.clear();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    @Override
    public void onPageLoaded(int loadType, List<SpecialEntity> loadData) {
        // Load state is settled first, then the topics are appended, then the base class gets the
        // batch and the full list to decide whether more pages exist.
        handleLoadResult(loadType);
        items.addAll(loadData);
        onDataArrived(loadData);
        updateLoadMoreState(items, loadData);
    }

    @Override
    public void onRequestError(int loadType, Throwable error) {
        // Shows the error message in the blank state, then lets the base class handle paging for
        // the failure.
        showBlankError(ErrorMessages.getMessage(error), loadType);
        onLoadError(loadType, error);
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        addSubscription(subscription);
    }

    @Override
    public Observable<List<SpecialEntity>> createObservable(int loadType) {
        ApiService apiService = new ApiService();
        // The request is built from the current pageIndex each time, so it reflects any paging
        // change made before the load.
        return apiService.getSpecialList(String.valueOf(pageIndex), pageSize);
    }
}
