/*
 * Shows one honor ranking as a paged vertical list, with the board chosen by the "type" argument.
 * Most of the paging work lives in BaseRecycleViewFragment: this class supplies the shared items
 * list, the adapter, the clearData hook and the request built from page and pageSize. ListLoader
 * drives each load and reports back through onPageLoaded and onRequestError. The first load starts
 * once the tab becomes visible.
 */
package com.jalsaria.cosmetics.discover;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.RankAdapter;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.fragment.BaseRecycleViewFragment;
import com.jalsaria.cosmetics.view.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class DiscoverRankFragment extends BaseRecycleViewFragment implements DataCallback<List<SquareVstarInfo>>, FavoriteView {

    private Activity activity;
    private View rootView;

    private List<SquareVstarInfo> items = new ArrayList<>();
    private ListLoader<List<SquareVstarInfo>> presenter;
    /**
     * Built over the same items list, so appending or clearing items changes what the adapter
     * shows.
     */
    private RankAdapter adapter3;

    public static DiscoverRankFragment newInstance(String type) {
        DiscoverRankFragment fragment = new DiscoverRankFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(activity).inflate(R.layout.discover_fragment_anchor, null);
        // Marks the first load as still due; setUserVisibleHint clears it and starts the load.
        isDataLoaded = true;
        // Overrides the inherited page size, so each ranking request asks for 20 rows.
        pageSize = "20";
        //初始化view
        initBlankView(rootView);
        initLoadingView(rootView, R.id.loading_layout);
        initRefresh(rootView, R.id.ptr_parent_layout, R.id.ptr_recycle_view);

        presenter = new ListLoader<>(this);
        adapter3 = new RankAdapter(activity, items);
        // The fragment must be created through newInstance, because a missing type throws on
        // equals. The mapping is subscribe_month to 1, subscribe to 2, wallet_month to 3 and
        // wallet to 4; any other value leaves the adapter's rank type unchanged.
        String type = getArguments().getString("type");
        if (type.equals("subscribe_month")) {
            adapter3.setRankType(1);
        } else if (type.equals("subscribe")) {
            adapter3.setRankType(2);
        } else if (type.equals("wallet_month")) {
            adapter3.setRankType(3);
        } else if (type.equals("wallet")) {
            adapter3.setRankType(4);
        }
        // Runs after adapter3 is assigned, because createAdapter hands back that field.
        setupList(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerDecoration(activity, LinearLayoutManager.VERTICAL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only the first time the tab is shown, not on every swipe back to it.
        if (isVisibleToUser && isDataLoaded) {
            isDataLoaded = false;
            loadData(0);
        }
    }

    @Override
    public void loadData(int loadType) {
        presenter.load(loadType);
    }

    @Override
    protected void clearData() {
        // Empties the list shared with the adapter, so a reload starts from no rows.
        items.clear();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return adapter3;
    }

    @Override
    public void onPageLoaded(int loadType, List<SquareVstarInfo> loadData) {
        // The list is updated in this order: loading state first, then the rows are appended, then
        // the base class gets both this batch and the full list to set its paging state.
        showLoadingState(loadType);
        items.addAll(loadData);
        onListLoaded(loadData);
        onPageLoaded(items, loadData);
    }

    @Override
    public void onRequestError(int loadType, Throwable error) {
        // The blank state and its message come from the error before the base class handles paging
        // for the failure.
        showBlankState(ErrorMessages.getMessage(error), loadType);
        onLoadError(loadType, error);
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        addSubscription(subscription);
    }

    @Override
    public Observable<List<SquareVstarInfo>> createObservable(int loadType) {
        ApiService apiService = new ApiService();
        // The same type string that chose the rank style picks the board on the server.
        return apiService.getRankList(String.valueOf(page), pageSize, getArguments().getString("type"));
    }
}
