/*
 * Shows the user's orders in a paged recycler view, and swaps in a BatchStarFragment when the
 * server reports none. Paging runs through a ListLoader built with this activity, which supplies
 * createObservable and handles onPageLoaded and onRequestError. Pages are appended to orders, the
 * list OrderAdapter draws. removeOrder records cancellations, and onDestroy announces them on
 * RxBus if there were any.
 */
package com.jalsaria.cosmetics.user;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.OrderAdapter;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.discover.DiscoverVstarRankActivity;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.ApiException;
import com.jalsaria.cosmetics.entity.SearchTeacherInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.fragment.BatchStarFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class UserOrderActivity extends BaseRecycleFragmentActivity implements DataCallback<List<SearchTeacherInfo>>, FavoriteView {

    /**
     * Ids passed to removeOrder. onDestroy only checks whether this list is empty.
     */
    private List<String> canceledOrderIds = new ArrayList<>();

    private BatchStarFragment batchFragment;
    private List<SearchTeacherInfo> orders = new ArrayList<>();

    private OrderAdapter orderAdapter;
    private FrameLayout batchLayout;
    private ListLoader<List<SearchTeacherInfo>> pageLoader;

    @Override
    public void onPageLoaded(int requestPage, List<SearchTeacherInfo> data) {
        showOrders(requestPage, (List<SearchTeacherInfo>) data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_order);
        setTitleText(getResources().getString(R.string.order_title));
        pageSize = "20";
        pageLoader = new ListLoader<>(this);
        // Binds the batch container and the list views before the first load, because the load
        // callbacks toggle both.
        findBlankViewStub();
        loadData(0);
    }

    private void findBlankViewStub() {
        batchLayout = (FrameLayout) ViewFinder.find(this, R.id.batch_layout);
        initRecycleView();
        setRefreshOnBlankClick(true);
        bindProgressView(R.id.loading_layout);
    }

    private void addBatchFragment() {
        // The fragment is added at most once; on later calls the caller just shows batchLayout
        // again.
        if (batchFragment != null)
            return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        String tag = "order_fragment";
        batchFragment = BatchStarFragment.newInstance(tag);
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved.
        ft.add(R.id.batch_layout, batchFragment, tag).commitAllowingStateLoss();
    }

    private void initRecycleView() {
        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        orderAdapter = new OrderAdapter(this, orders);
        setupRecyclerView(new LinearLayoutManager(this));
    }

    public void removeOrder(String orderId, int position) {
        // The id is recorded even when position is out of range. Removing the last row reloads
        // from page 0 with the progress view shown.
        canceledOrderIds.add(orderId);
        if (position >= 0 && position < orders.size()) {
            orders.remove(position);
            // Load-more state is rechecked against the shortened list, with no new page.
            updateLoadMoreState(orders, null);
        }
        if (orders.isEmpty()) {
            progressView.setVisibility(View.VISIBLE);
            loadData(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts only if at least one order was removed while this screen was open.
        if (!canceledOrderIds.isEmpty())
            RxBus.post(new MainCosmeticsEvent(MainCosmeticsEvent.ORDER_SUCESS, "main_order_sucess"));
        System.gc();
    }

    /**
     * Sets the blank view to offer a link to DiscoverVstarRankActivity, and shows the
     * order_black_tips text as a first-page error.
     */
    public void createLoadMoreListener() {
        showBlankAction(getResources().getString(R.string.order_black_intent), DiscoverVstarRankActivity.class);
        showBlankError(getResources().getString(R.string.order_black_tips), 0);
    }

    @Override
    public void loadData(int requestPage) {
        pageLoader.load(requestPage);
    }

    @Override
    protected void resetPaging() {
        orders.clear();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return orderAdapter;
    }


    public void showOrders(int requestPage, List<SearchTeacherInfo> infos) {
        // Any delivered page, even an empty later one, brings the list back and hides the batch
        // container.
        ptrFrame.setVisibility(View.VISIBLE);
        batchLayout.setVisibility(View.GONE);
        handleLoadResult(requestPage);

        orders.addAll(infos);
        onDataArrived(infos);
        updateLoadMoreState(orders, infos);
    }

    @Override
    public void onRequestError(int requestPage, Throwable e) {
        if (e instanceof ApiException) {
            // Any ApiException hides the progress view. Error number "0" on the first page means
            // there are no orders, so the batch fragment replaces the list instead of an error
            // message.
            progressView.setVisibility(View.GONE);
            if (((ApiException) e).getErrorNo().equals("0") && requestPage == 0) {
                addBatchFragment();
                batchLayout.setVisibility(View.VISIBLE);
                ptrFrame.setVisibility(View.GONE);
                return;
            }
        }
        showBlankError(ErrorMessages.getMessage(e), requestPage);
        onLoadError(requestPage, e);
    }


    @Override
    public void onSubscribe(Subscription s) {
        registerSubscription(s);
    }

    @Override
    public Observable<List<SearchTeacherInfo>> createObservable(int page) {
        // Uses the pageIndex field rather than the page argument.
        return new ApiService().getOrderList(String.valueOf(pageIndex),pageSize);
    }
}
