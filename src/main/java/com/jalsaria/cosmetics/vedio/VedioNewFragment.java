/*
 * Shows a paged list of new videos in a fragment whose view is inflated once in onCreate and
 * returned by each onCreateView, detached from any old parent. The first request waits until the
 * fragment is first made visible. After that, ListLoader, given this fragment, builds requests
 * through createObservable and hands results back to onPageLoaded and appendPage. Errors show a
 * blank state with a message from ErrorMessages.
 */
package com.jalsaria.cosmetics.vedio;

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
import com.jalsaria.cosmetics.adapter.VideoAdapter;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.entity.VedioBean;
import com.jalsaria.cosmetics.fragment.BaseRecycleViewFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class VedioNewFragment extends BaseRecycleViewFragment implements DataCallback<List<VedioBean>>, FavoriteView {

    private View rootView;
    private Activity activity;
    private VideoAdapter adapter5;
    private ListLoader<List<VedioBean>> presenter;

    /**
     * Backing list passed to VideoAdapter; appendPage grows it and clearData empties it.
     */
    private List<VedioBean> videos = new ArrayList<VedioBean>();

    @Override
    public void onPageLoaded(int nextPage, List<VedioBean> data) {
        // Calls appendPage. The onPageLoaded(videos, data) called there is the inherited two-list
        // overload, so this method does not recurse.
        appendPage(nextPage, (List<VedioBean>) data);
    }

    public VedioNewFragment() {
        // Required empty public constructor
    }

    public static VedioNewFragment newInstance(String param1) {
        VedioNewFragment fragment = new VedioNewFragment();
        Bundle args = new Bundle();
        args.putString("type", param1);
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
        Logger.debug("CourseRecommentFragment", "---onCreate---");
        presenter = new ListLoader<>(this);

        // Marks the first load as pending. setUserVisibleHint clears it and requests page 0 only
        // on the first visible call, so no first request is made until the tab is shown.
        isDataLoaded = true;

        rootView = LayoutInflater.from(activity).inflate(R.layout.discover_fragment_anchor, null);

        initHeaderView(rootView);
        initLoadingView(rootView, R.id.loading_layout);
        initRefresh(rootView, R.id.ptr_parent_layout, R.id.ptr_recycle_view);

        // initRefresh runs first, and the adapter is built before setupList. getAdapter returns
        // this field, so it is assigned by the time setupList is called.
        adapter5 = new VideoAdapter(activity, recyclerView, videos);
        setupList(new LinearLayoutManager(activity));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("CourseRecommentFragment", "---onCreateView---");

        //处理因那个rootView，有可能已经在一个父布局中。需要将其移除。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view that still has a parent cannot be attached elsewhere. Only rootView is removed
        // from the old parent.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Later visible calls do nothing here, since isDataLoaded stays false after the first
        // load.
        if (isVisibleToUser && isDataLoaded) {
            isDataLoaded = false;
            loadPage(0);
        }
    }

    @Override
    public void loadPage(int nextPage) {
        presenter.load(nextPage);
    }

    @Override
    protected void clearData() {
        videos.clear();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter5;
    }

    public void appendPage(int nextPage, List<VedioBean> data) {
        // showLoadingState runs before the items are added. onListLoaded then gets only the new
        // page, and the two-list onPageLoaded gets the full list and the page; for example, 10
        // held plus 10 new gives 20 and 10.
        showLoadingState(nextPage);
        videos.addAll(data);
        onListLoaded(data);
        onPageLoaded(videos, data);
    }

    @Override
    public void onRequestError(int nextPage, Throwable error) {
        showBlankState(ErrorMessages.getMessage(error), nextPage);
        onLoadError(nextPage, error);
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        addSubscription(subscription);
    }

    @Override
    public Observable<List<VedioBean>> createObservable(int requestPage) {
        // The page sent comes from the inherited page field, not requestPage.
        return new ApiService().getNewVideos(String.valueOf(page), pageSize);
    }
}
