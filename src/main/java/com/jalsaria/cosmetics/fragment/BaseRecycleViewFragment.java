/*
 * Base for list screens that combine pull-to-refresh, an endless-scroll footer and a blank view
 * inflated on demand. A subclass wires it up with initRefresh, initLoadingView, one of the
 * blank-view init aliases and then setupList, which needs the RecyclerView found by initRefresh.
 * Every load goes through loadData(state), which falls through loadMore, loadPage and refresh
 * until the subclass overrides one; state 0 comes from a blank-view retry, 1 from the next page
 * and 3 from pull-to-refresh. Results come back through showLoadingState, showBlankState,
 * onListLoaded, onPageLoaded and onLoadError, which share page, pageSize and itemCount.
 */
package com.jalsaria.cosmetics.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletix.recyclerview.EndlessRecyclerOnScrollListener;
import com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cyletix.recyclerview.LoadingFooter;
import com.cyletix.recyclerview.RecyclerViewStateUtils;
import com.cyletix.recyclerview.RecyclerViewUtils;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.ApiException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrRotateFrameLayout;

import java.util.List;

public abstract class BaseRecycleViewFragment extends BaseFragment {

    public PtrRotateFrameLayout ptrFrame;
    public RecyclerView recyclerView;
    public HeaderAndFooterRecyclerViewAdapter adapter;
    public View loadingView;
    public EndlessRecyclerOnScrollListener footerListener;
    /**
     * One-based page number; onRefresh and blank retries reset it to 1, loadMore advances it, and
     * showBlankState with state 1 steps it back.
     */
    protected int page = 1;
    /**
     * Kept as a string and parsed wherever a count is compared, so it must hold a number.
     */
    protected String pageSize = "10";
    public ViewGroup blankView;
    public TextView blankText;
    public ImageView blankIcon;
    public ViewStub blankStub;
    public View blankInflated;
    public TextView blankIntent;

    /**
     * Size of the most recently loaded page as set by onListLoaded; the footer listener requests
     * no more pages while it is below pageSize.
     */
    public int itemCount = 0;

    private boolean hasError = false;

    /**
     * Called from showLoadingState before new items are shown; its default empties the list
     * through clearData and clearItems.
     */
    protected void onDataLoaded() {
        clearData();
    }

    /** onDataLoaded的其他名字: 子类清空列表数据 */
    protected void clearData() {
        clearItems();
    }

    protected void clearItems() {
    }

    public RecyclerView.Adapter createAdapter() {
        return getAdapter();
    }

    /** createAdapter的另一个名字: 子类返回列表的adapter */
    public RecyclerView.Adapter getAdapter() {
        return null;
    }


    /**
     * 初始化刷新
     *
     * @param view
     * @param ptrId
     * @param recyclerId
     */
    public void initRefresh(View view, int ptrId, int recyclerId) {
        ptrFrame = ViewFinder.find(view, ptrId);
        recyclerView = ViewFinder.find(view, recyclerId);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // True when the footer is not in its Loading state, so a pull cannot start while a
                // next page is being fetched; the default handler check then also requires the
                // list to be scrolled to its top.
                boolean loading = RecyclerViewStateUtils.getFooterViewState(recyclerView) != LoadingFooter.State.Loading;
                return loading && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // An automatic refresh only logs here; a manual pull goes through onRefresh, which
                // resets to page 1 and loads with state 3.
                if (ptrFrame.isAutoRefresh()) {
                    Logger.info("BaseRecycleViewFragment", "--- is auto refresh ---");
                } else {
                    onRefresh();
                }
            }
        });
    }

    public void initLoadingView(View view, int loadingViewId) {
        loadingView =
                ViewFinder.find(view, loadingViewId);
    }

    protected void initBlankView(View rootView) {
        initBlankStub(rootView);
    }

    // initBlankView的其他名字
    public void initHeaderView(View rootView) {
        initBlankView(rootView);
    }

    public void setupRootView(View rootView) {
        initBlankView(rootView);
    }

    public void initRootView(View rootView) {
        initBlankView(rootView);
    }

    /**
     * 初始化空白区域 stub
     *
     * @param rootView
     */
    private void initBlankStub(View rootView) {
        // Only the stub is looked up here; showBlankView inflates it when first needed.
        blankStub = ViewFinder.find(rootView, R.id.bank_viewstub_id);
    }

    public void showBlankView() {
        // A ViewStub can be inflated only once, so the blankView null check stops later calls from
        // inflating again and reuses the views already found.
        if (blankView == null) {
            blankInflated = blankStub.inflate();
            blankView = ViewFinder.find(blankInflated,
                    R.id.blank_view_main);
            blankText = ViewFinder.find(blankInflated,
                    R.id.blank_text);
            blankIntent = ViewFinder.find(blankInflated, R.id.blank_intent);
            blankIcon = ViewFinder.find(blankInflated, R.id.blank_icon);

            blankView.setOnClickListener(blankClickListener);
        }
    }

    public boolean isBlankClickable() {
        return true;
    }

    View.OnClickListener blankClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A retry restarts from page 1, shows the list and loading views, hides the blank view
            // and loads with state 0; onBlankClick runs even when the blank view is not clickable.
            if (isBlankClickable()) {
                page = 1;
                ptrFrame.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                loadData(0);
            }
            onBlankClick();
        }
    };

    public void onBlankClick() {
        onRetry();
    }

    /** onBlankClick的其他名字: 点击空白页重试 */
    public void onRetry() {
        onRetryClick();
    }

    public void onRetryClick() {
    }


    /**
     * Subclasses load the data for a state under one of these names; each default hands the
     * state on to the next: loadData, loadMore(int), loadPage(int), refresh(int).
     */
    public void loadData(int state) {
        loadMore(state);
    }

    public void loadMore(int state) {
        loadPage(state);
    }

    public void loadPage(int state) {
        refresh(state);
    }

    public void refresh(int state) {
    }

    /**
     * 创建加载更多的监听
     *
     * @return
     */
    private EndlessRecyclerOnScrollListener createFooterListener() {
        footerListener = new EndlessRecyclerOnScrollListener(getActivity()) {
            @Override
            public void onLoadNextPage(View v) {
                super.onLoadNextPage(v);
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(
                        recyclerView);
                // Skips a second request while one is already in flight.
                if (state == LoadingFooter.State.Loading) {
                    Logger.debug("BaseRecycleViewFragment", "the state is Loading, just wait..");
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(recyclerView,
                        LoadingFooter.State.Loading);
                // No next page is requested when the last page was short, for example 7 items
                // against a pageSize of 10, or while a pull-to-refresh is running.
                if (itemCount < Integer.parseInt(pageSize) || ptrFrame.isRefreshing())
                    return;
                loadMore();
            }
        };
        return footerListener;
    }


    public void showLoadingState(int state) {
        hasError = true;
        // States 0 and 3 both clear the old items through onDataLoaded and end the refresh
        // indicator; only state 0 also hides the loading view, and any other state changes nothing
        // here.
        switch (state) {
            case 0:
                onDataLoaded();
                loadingView.setVisibility(View.GONE);
                ptrFrame.setVisibility(View.VISIBLE);
                ptrFrame.refreshComplete();
                break;

            case 3:
                onDataLoaded();
                ptrFrame.setVisibility(View.VISIBLE);
                ptrFrame.refreshComplete();
                break;

        }
    }


    public void showBlankState(String msg, int state) {
        hasError = true;
        switch (state) {

            // State 0 inflates the blank view if needed, shows it with msg, and hides the list and
            // loading views.
            case 0:
                showBlankView();
                if (blankView != null) {
                    blankView.setVisibility(View.VISIBLE);
                }
                if (blankText != null) {
                    blankText.setText(msg);
                }
                loadingView.setVisibility(View.GONE);
                ptrFrame.setVisibility(View.GONE);
                ptrFrame.refreshComplete();
                break;

            case 1:
                // A failed next page undoes loadMore's increment, so the retry asks for the same
                // page again: page 3 fails, page returns to 2, and the next loadMore requests 3.
                page--;
                break;

            case 3:
                ptrFrame.refreshComplete();
                break;
        }
    }

    public void onRefresh() {
        Logger.info("BaseRecycleViewFragment", "--- onRefresh ---");
        page = 1;
        loadData(3);
    }

    public void loadMore() {
        Logger.info("BaseRecycleViewFragment", "--- loadMore ---");
        page++;
        loadData(1);
    }


    public void onLoadError(int loadType, Throwable throwable) {
        // An ApiException whose getErrorNo equals the string "0" is not offered a retry footer;
        // the footer is removed instead.
        boolean problemToken = throwable instanceof ApiException && String.valueOf(0).equals(((ApiException) throwable).getErrorNo());
        if (loadType == 1 && !problemToken) {
            // For a failed next page the footer shows a network error; tapping it sets the footer
            // back to Loading and calls loadMore, which advances page again.
            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, Integer.parseInt(pageSize),
                    LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecyclerViewStateUtils.setFooterViewState(
                                    recyclerView,
                                    LoadingFooter.State.Loading);
                            loadMore();
                        }
                    });
        } else {
            RecyclerViewUtils.removeFooterView(recyclerView);
        }
        adapter.notifyDataSetChanged();
    }


    public void onListLoaded(List t) {
        if (t != null && !t.isEmpty()) {
            // t is the page just received, and its size decides whether the footer stays: 6 items
            // against pageSize 10 removes it, while 10 items leave it in the Normal state.
            itemCount = t.size();
            if (itemCount < Integer.parseInt(pageSize)) {
                RecyclerViewUtils.removeFooterView(recyclerView);
            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, Integer.parseInt(pageSize), LoadingFooter.State.Normal, null);
            }
        } else {
            // Null or empty input also removes the footer, and itemCount 0 stops the footer
            // listener from loading more.
            itemCount = 0;
            RecyclerViewUtils.removeFooterView(recyclerView);
        }
    }


    public void onPageLoaded(List t, List pageItems) {
        if (t != null && !t.isEmpty() && pageItems != null && !pageItems.isEmpty()) {
            // With both lists non-empty, the range runs from adapter count minus page size minus
            // one to count minus one: a count of 21 and 10 page items gives 10 and 20.
            this.notifyRangeChanged(adapter.getItemCount() - pageItems.size() - 1, adapter.getItemCount() - 1);
        } else
            adapter.notifyDataSetChanged();
    }


    public void notifyRangeChanged(int positionStart, int itemCount) {
        // Does nothing before setupList has created the adapter.
        if (adapter != null) {
            if (positionStart > 0 && itemCount > 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }


    public void setupList(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        // The subclass adapter from createAdapter, by default getAdapter, is wrapped so header and
        // footer views can be added; recyclerView must already be set by initRefresh.
        adapter = new HeaderAndFooterRecyclerViewAdapter(createAdapter());
        recyclerView.setAdapter(adapter);
        // The footer listener is created here, so endless loading starts only after setupList.
        recyclerView.addOnScrollListener(createFooterListener());
    }


}
