/*
 * Shows a list that starts with the specials and continues with paged activities, loaded through a
 * CommentPresenter that calls back into this fragment. The presenter reports the specials through
 * onHeaderLoaded or onHeaderError, and both go on to request activities with loadMore.
 * onDataLoaded then rebuilds or extends itemList and passes it to the base class. The first load
 * waits until the fragment becomes visible, and pull-to-refresh and retry both reset the page
 * counter before reloading. The layout is inflated once in onCreate and handed back from each
 * onCreateView.
 */
package com.jalsaria.cosmetics.discover;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.api.LoadCallback;
import com.jalsaria.cosmetics.adapter.SpecialActiveAdapter;
import com.jalsaria.cosmetics.presenter.CommentPresenter;
import com.jalsaria.cosmetics.presenter.IRefresh;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.entity.ActiveEntity;
import com.jalsaria.cosmetics.entity.ActivitBean;
import com.jalsaria.cosmetics.entity.SpecialEntity;
import com.jalsaria.cosmetics.fragment.BaseRecycleViewFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class DiscoverActiveFragment extends BaseRecycleViewFragment implements LoadCallback<List<SpecialEntity>, List<ActiveEntity>>,
        IRefresh<List<SpecialEntity>, List<ActiveEntity>> {

    private List<SpecialEntity> specialList = new ArrayList<>();
    private List<ActivitBean> itemList = new ArrayList<>();

    private View headerView;
    private SpecialActiveAdapter adapter2;

    private CommentPresenter<List<SpecialEntity>, List<ActiveEntity>> presenter;

    public static DiscoverActiveFragment newInstance(String params) {
        DiscoverActiveFragment fragment = new DiscoverActiveFragment();
        Bundle args = new Bundle();
        args.putString("type", params);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.discover_fragment_anchor, null);

        // Marks the first load as pending. setUserVisibleHint clears this flag, so the list is
        // fetched once, the first time the page is shown.
        isDataLoaded = true;
        presenter = new CommentPresenter<>(this);

        createFooterListener();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isDataLoaded)  {
            isDataLoaded = false;
            loadPage(0);
        }
    }

    public void loadPage(int pageIndex) {
        presenter.refresh(pageIndex);
    }

    private void createFooterListener() {
        // The refresh layout, header and loading views are looked up inside headerView, so it must
        // already be inflated, which onCreate does before calling here.
        initRefresh(headerView, R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        initHeaderView(headerView);
        initLoadingView(headerView, R.id.loading_layout);

        adapter2 = new SpecialActiveAdapter(getActivity(), recyclerView, itemList);
        setupList(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onRetry() {
        showLoading();
        loadingView.setVisibility(View.VISIBLE);
        loadPage(0);
    }

    @Override
    public boolean isBlankClickable() {
        return false;
    }

    @Override
    public void onRefresh() {
        Logger.debug("ActiveFragment", "--- onRefresh ---");

        showLoading();
        loadPage(3);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter2;
    }

    private void showLoading() {
        // Resets the inherited page counter that createDataObservable sends to the API, so a
        // refresh requests the first page again.
        page = 1;
        ptrFrame.setVisibility(View.VISIBLE);
        if (blankView != null) {
            blankView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMore(int pageIndex) {
        presenter.loadList(pageIndex);
    }

    private void fillItems(int pageIndex, List<ActiveEntity> tmpList) {
        // Any index other than 1 rebuilds the whole list: a titled specials section, one row per
        // special, a second title row, then the activities. With 2 specials and 3 activities that
        // is 1 + 2 + 1 + 3 = 7 rows. Index 1 only appends the activities below the existing rows.
        if (pageIndex != 1) {
            clearItems();

            int size = specialList.size();

            ActivitBean bean1 = new ActivitBean();
            bean1.setMore(true);
            bean1.setTitle(resources.getString(R.string.special));
            itemList.add(bean1);

            for (int i = 0; i < size; i ++) {
                ActivitBean bean = new ActivitBean();
                bean.setSpecial(specialList.get(i));
                itemList.add(bean);
            }

            ActivitBean bean2 = new ActivitBean();
            bean2.setTitle(resources.getString(R.string.social));
            itemList.add(bean2);
        }

        int size2 = tmpList.size();
        for (int i = 0; i < size2; i ++) {
            ActivitBean bean = new ActivitBean();
            bean.setActive(tmpList.get(i));
            itemList.add(bean);
        }
    }

    @Override
    protected void clearItems() {
        itemList.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // headerView is inflated once in onCreate and reused. When the view is recreated, it must
        // first be detached from its old parent, or adding it again would fail.
        // Only headerView is removed; that parent's other children stay.
        ViewGroup parent = (ViewGroup) headerView.getParent();
        if (parent != null) {
            parent.removeView(headerView);
        }

        return headerView;
    }

    @Override
    public void onDataLoaded(int pageIndex, List<ActiveEntity> data) {
        showLoadingState(pageIndex);
        fillItems(pageIndex, data);
        onListLoaded(data);
        // The base class gets the full list together with only the newly fetched page.
        onPageLoaded(itemList, data);
    }

    @Override
    public void onDataError(int pageIndex, Throwable error) {
        showBlankState(ErrorMessages.getMessage(error), pageIndex);
        onLoadError(pageIndex, error);
    }

    @Override
    public void onHeaderLoaded(int pageIndex, List<SpecialEntity> data) {
        // The specials are replaced, not merged, so a refresh does not duplicate them.
        if (!specialList.isEmpty()) {
            specialList.clear();
        }
        specialList.addAll(data);
        loadMore(pageIndex);
    }

    @Override
    public void onHeaderError(int pageIndex, Throwable error) {
        // A failed specials request still loads the activities, and specialList keeps whatever it
        // held before.
        loadMore(pageIndex);
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        addSubscription(subscription);
    }

    @Override
    public Observable<List<ActiveEntity>> createDataObservable(int pageIndex) {
        // The request uses the page field rather than the pageIndex argument, so paging follows
        // that inherited counter.
        return new ApiService().getActives(String.valueOf(page), pageSize);
    }

    @Override
    public Observable<List<SpecialEntity>> createHeaderObservable(int pageIndex) {
        return new ApiService().getSpecials();
    }
}
