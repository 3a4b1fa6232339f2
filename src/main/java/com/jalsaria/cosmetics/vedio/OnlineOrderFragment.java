/*
 * Shows a paged list of ordered courses in a fragment whose view is built once in onCreate and
 * reused by onCreateView. Loading goes through a ListLoader given this fragment: createObservable
 * builds the request, onPageLoaded appends results, and onRequestError shows either the star
 * fragment in the empty layout or a blank error. The first page loads only when the fragment first
 * becomes visible. ORDER_SUCESS and LOGINSUCESS events from RxBus trigger reloads, either at once
 * or, through pendingRefresh, the next time the fragment is made visible.
 */
package com.jalsaria.cosmetics.vedio;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.CourseAdapter3;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.ApiException;
import com.jalsaria.cosmetics.entity.CourseBean;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.fragment.BaseRecycleViewFragment;
import com.jalsaria.cosmetics.fragment.BatchStarFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class OnlineOrderFragment extends BaseRecycleViewFragment implements DataCallback<List<CourseBean>>, FavoriteView {

    private View rootView;
    private Activity activity;
    private View emptyView;
    private CourseAdapter3 adapter4;
    private ListLoader<List<CourseBean>> presenter;

    /**
     * The same list object is passed to CourseAdapter3 in onCreate; appendPage adds to it and
     * clearData empties it.
     */
    private List<CourseBean> courses = new ArrayList<CourseBean>();

    /**
     * Counts ORDER_SUCESS events that did not ask for an immediate refresh. Any count above zero
     * makes setUserVisibleHint reload once and reset it to 0, so three such events still cause
     * only one reload.
     */
    private int pendingRefresh = 0;

    @Override
    public void onPageLoaded(int nextPage, List<CourseBean> data) {
        // Delegates to appendPage. The onPageLoaded(courses, data) called there is the inherited
        // two-list overload, not this method, so there is no recursion.
        appendPage(nextPage, (List<CourseBean>) data);
    }

    public OnlineOrderFragment() {
        // Required empty public constructor
    }

    public static OnlineOrderFragment newInstance(String param1) {
        OnlineOrderFragment fragment = new OnlineOrderFragment();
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

        presenter = new ListLoader<>(this);

        // Marks the first load as pending. setUserVisibleHint clears it and requests page 0 the
        // first time the fragment becomes visible, so no first request is made while it is off
        // screen.
        isDataLoaded = true;

        // Inflated here with no parent rather than in onCreateView, so the same view object and
        // its list are reused each time onCreateView runs; that is why onCreateView detaches it
        // from any old parent.
        rootView = LayoutInflater.from(activity).inflate(R.layout.vedio_online_fragment_order, null);

        emptyView = ViewFinder.findView(rootView, R.id.empty_content_layout);
        initRefresh(rootView, R.id.ptr_parent_layout, R.id.ptr_recycle_view);

        initHeaderView(rootView);
        initLoadingView(rootView, R.id.loading_layout);

        // getAdapter returns this field, so it is assigned before setupList is called.
        adapter4 = new CourseAdapter3(activity, courses);
        adapter4.setItemType(1);
        setupList(new LinearLayoutManager(activity));

        // Subscribed in onCreate, so order and login events are seen even while the fragment is
        // hidden.
        subscribeEvents();

    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //处理因那个rootView，有可能已经在一个父布局中。需要将其移除。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view that still has a parent cannot be added to another container
        // (IllegalStateException). Only rootView is removed from the old parent.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first visible call only does the initial load and leaves pendingRefresh as it is, so
        // a refresh counted before the first load waits for a later visible call.
        if (isVisibleToUser && isDataLoaded) {
            isDataLoaded = false;
            loadPage(0);
        } else if (isVisibleToUser && pendingRefresh > 0) {
            Logger.debug("OrderRefresh", "--- 刷新 ---");
            // A counted refresh restarts from page 1 and shows the list and loading views over the
            // empty layout. It passes 3 to loadPage, as the refresh_now branch does, then clears
            // the counter.
            page = 1;
            emptyView.setVisibility(View.GONE);
            ptrFrame.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadPage(3);
            pendingRefresh = 0;
        }
    }

    /**
     * Removes any earlier "star" fragment, then adds a new one under the same tag into the empty
     * layout. commitAllowingStateLoss does not throw after state has been saved, but the change
     * may be lost on restore.
     */
    private void showStarFragment() {
        FragmentManager manager = ((FragmentActivity) activity)
                .getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        BatchStarFragment mBatchStarFragment = (BatchStarFragment) manager
                .findFragmentByTag("star");

        if (mBatchStarFragment != null) {
            ft.remove(mBatchStarFragment);
        }

        mBatchStarFragment = BatchStarFragment.newInstance("star");
        mBatchStarFragment.setOrderFragment(this);
        ft.add(R.id.empty_content_layout, mBatchStarFragment, "star");

        ft.commitAllowingStateLoss();
    }

    public void createFooterListener() {
        showBlankState(resources.getString(R.string.no_data), 0);
    }

    /**
     * 将事件和观察者的监听绑定到一起
     */
    private void subscribeEvents() {
        // Every bus event reaches this action, but only MainCosmeticsEvent is forwarded. The
        // subscription goes through addSubscription, alongside the request subscriptions from
        // onSubscribe.
        addSubscription(RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof MainCosmeticsEvent) {
                    onEventMainThread((MainCosmeticsEvent) event);
                }
            }
        }));

    }

    public void onEventMainThread(MainCosmeticsEvent event) {
        if (event != null) {
            // ORDER_SUCESS with the message "refresh_now" reloads at once; any other message only
            // increments pendingRefresh for the next visible call. LOGINSUCESS reloads page 0 and
            // hides blankView when it exists.
            if (event.getType() == MainCosmeticsEvent.ORDER_SUCESS) {
                if ("refresh_now".equals(event.getMsg())) {
                    page = 1;
                    emptyView.setVisibility(View.GONE);
                    ptrFrame.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadPage(3);
                } else {
                    pendingRefresh++;
                }
            } else if (event.getType() == MainCosmeticsEvent.LOGINSUCESS) {
                page = 1;
                ptrFrame.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                if (blankView != null) blankView.setVisibility(View.GONE);
                loadPage(0);
            }
        }
    }

    @Override
    public boolean isBlankClickable() {
        return false;
    }

    @Override
    public void onRetryClick() {
        // Retry reloads only when checkLogin passes. It resets to page 1 and swaps the blank view
        // for the list and loading views before requesting page 0.
        if (checkLogin()) {
            page = 1;
            ptrFrame.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
            loadPage(0);
        }
    }

    @Override
    public void loadPage(int nextPage) {
        presenter.load(nextPage);
    }

    @Override
    protected void clearData() {
        courses.clear();
    }

    public void appendPage(int nextPage, List<CourseBean> data) {
        // showLoadingState runs before the new items are added. onListLoaded then gets only the
        // new page, and the two-list onPageLoaded gets both the full list and the page; for
        // example, 20 items held plus 10 new gives 30 and 10.
        showLoadingState(nextPage);
        courses.addAll(data);
        onListLoaded(data);
        onPageLoaded(courses, data);
    }

    @Override
    public void onRequestError(int nextPage, Throwable error) {
        // An ApiException with error number "0" on page 0 is treated as an empty order list: the
        // empty layout and star fragment are shown, and the pull-to-refresh frame is hidden and
        // told its refresh is complete. Every other error, and any error on a later page, goes to
        // the blank state and onLoadError.
        if (nextPage == 0 && error instanceof ApiException && "0".equals(((ApiException) error).getErrorNo())) {
            emptyView.setVisibility(View.VISIBLE);
            showStarFragment();
            ptrFrame.setVisibility(View.GONE);
            ptrFrame.refreshComplete();

        } else {
            showBlankState(ErrorMessages.getMessage(error), nextPage);
            onLoadError(nextPage, error);
        }
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        addSubscription(subscription);
    }

    @Override
    public Observable<List<CourseBean>> createObservable(int requestPage) {
        // The page sent is the inherited page field, not requestPage, so callers set page (to 1 on
        // refresh) before loading.
        return new ApiService().getOrderedCourses(String.valueOf(page), pageSize);
    }
}
