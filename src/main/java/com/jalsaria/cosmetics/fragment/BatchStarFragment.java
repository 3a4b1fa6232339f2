/*
 * Shows a grid of SquareVstarInfo items in batch mode so several can be picked and ordered at
 * once. onCreate builds the views once and starts a single load through a ListLoader that is
 * handed this fragment as its DataCallback. It also subscribes to the RxBus for BatchEvent
 * selection changes. Selected uids collect in selectedIds, which decides whether the order button
 * is enabled; a click joins them with commas and hands them to OrderDao, whose success callback
 * broadcasts a refresh event and clears the selection. A failed load asks the enclosing order
 * screen to recreate its load-more listener.
 */
package com.jalsaria.cosmetics.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.adapter.ProductAdapter;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.dao.OrderDao;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.entity.event.BatchEvent;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.user.UserOrderActivity;
import com.jalsaria.cosmetics.vedio.OnlineOrderFragment;
import com.jalsaria.cosmetics.view.CommonButton;
import com.jalsaria.cosmetics.view.UnScrollGridView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class BatchStarFragment extends BaseFragment implements View.OnClickListener, DataCallback<List<SquareVstarInfo>>, FavoriteView {

    private View rootView;
    private View contentLayout;

    private List<SquareVstarInfo> vstarList = new ArrayList<>();

    private ProductAdapter adapter;
    private CommonButton actionButton;

    private ListLoader<List<SquareVstarInfo>> presenter;

    /**
     * Set by the enclosing order fragment; when it is absent, refreshParent falls back to a
     * UserOrderActivity host.
     */
    private OnlineOrderFragment orderFragment;
    private List<String> selectedIds = new ArrayList<>();

    public static BatchStarFragment newInstance(String type) {

        BatchStarFragment fragment = new BatchStarFragment();

        Bundle bn = new Bundle();
        bn.putString("type", type);

        fragment.setArguments(bn);

        return fragment;
    }

    public void setOrderFragment(OnlineOrderFragment orderFragment) {
        this.orderFragment = orderFragment;
    }

    /**
     * Returns null for an empty selection, otherwise the ids joined with commas and no trailing
     * comma: a, b and c give "a,b,c".
     */
    public String joinSelectedIds() {
        int size = selectedIds.size();

        if (size == 0) return null;

        Logger.info("BatchStarFragment", "---size == " + size);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < size; i++) {
            Logger.info("BatchStarFragment", "id == " + selectedIds.get(i));
            sb.append(selectedIds.get(i));
            if (i != size - 1) sb.append(",");
        }

        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent so the same root can be returned by every onCreateView call.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_batch_star, null);

        UnScrollGridView gridView = ViewFinder.find(rootView, R.id.recommend_gridview);
        contentLayout = ViewFinder.find(rootView, R.id.content_layout);
        actionButton = ViewFinder.find(rootView, R.id.order_action);

        // Hidden until the first successful load fills the grid in showVstars.
        contentLayout.setVisibility(View.GONE);

        adapter = new ProductAdapter(getActivity(), vstarList);
        adapter.setBatchMode(true);

        gridView.setAdapter(adapter);

        actionButton.setOnClickListener(this);
        // The order button starts disabled and is enabled only once something is selected.
        actionButton.setCommonButtonClick(false);

        presenter = new ListLoader<>(this);
        loadData();

        subscribeEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A reused root may still be attached to its old container, so it is removed from there
        // before the root is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void loadData() {
        presenter.load(0);
    }

    private void refreshParent() {
        if (orderFragment != null) {
            orderFragment.createFooterListener();
        } else if (getActivity() instanceof UserOrderActivity) {
            ((UserOrderActivity) getActivity()).createLoadMoreListener();
        }
    }

    private void subscribeEvents() {
        // The bus carries every event type, so only BatchEvent is passed on; the subscription goes
        // to the host activity through addSubscription.
        addSubscription(RxBus.getInstance()
                .toObservable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof BatchEvent) {
                            onEventMainThread((BatchEvent) o);
                        }
                    }
                }));
    }

    public void onEventMainThread(BatchEvent event) {
        if (event == null) return;

        // Action 2 adds the uid without checking for an existing copy; any other action removes
        // the first matching uid, and the break right after the removal ends the loop before its
        // iterator is used again.
        if (event.getAction() == 2) {
            selectedIds.add(event.getUid());
        } else {
            for (String id : selectedIds) {
                if (id.equals(event.getUid())) {
                    selectedIds.remove(id);
                    break;
                }
            }
        }

        // The button's clickable state and background both follow whether the selection is empty.
        if (selectedIds.size() > 0) {
            actionButton.setCommonButtonClick(true);
            actionButton.setBackgroundResource(R.drawable.red_15_shape);
        } else {
            actionButton.setCommonButtonClick(false);
            actionButton.setBackgroundResource(R.drawable.red_null_15_shape);
        }
    }

    @Override
    public void onClick(View v) {
        OrderDao helper = OrderDao.getInstance(getActivity());
        // The listener is set on the DAO instance from getInstance before each order, so the
        // callback from the latest click is the one installed.
        helper.setOnOrderListener(new OrderDao.OnOrderListener() {
            @Override
            public void onOrdered() {
                MainCosmeticsEvent mcEvent = new MainCosmeticsEvent();
                mcEvent.setType(MainCosmeticsEvent.ORDER_SUCESS);
                mcEvent.setMsg("refresh_now");
                RxBus.send(mcEvent);
                selectedIds.clear();
            }
        });
        String ids = joinSelectedIds();
        // With nothing selected the button is disabled again instead of placing an order.
        if (TextUtils.isEmpty(ids)) {
            actionButton.setCommonButtonClick(false);
            actionButton.setBackgroundResource(R.drawable.red_null_15_shape);
        } else {
            helper.order(ids);
        }
    }

    @Override
    public void onPageLoaded(int pageSize, List<SquareVstarInfo> obj) {
        showVstars(pageSize, (List<SquareVstarInfo>) obj);
    }

    public void showVstars(int pageSize, List<SquareVstarInfo> list) {
        // The adapter was built on vstarList, so the list is cleared and refilled in place instead
        // of being replaced.
        vstarList.clear();
        vstarList.addAll(list);
        adapter.notifyDataSetChanged();
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestError(int page, Throwable throwable) {
        refreshParent();
    }

    @Override
    public void onSubscribe(Subscription s) {
        addSubscription(s);
    }

    @Override
    public Observable<List<SquareVstarInfo>> createObservable(int page) {
        ApiService apiService = new ApiService();
        return apiService.getVstarList("1", "8");
    }

}
