/*
 * Lists the user's diamond records in pages of 20, below a header that shows the total balance
 * passed in by the caller. A ListLoader drives the paging with this activity as its callback.
 * createObservable builds each request, onPageLoaded appends to the diamonds list handed to
 * DiamondAdapter, and onRequestError shows the error view.
 */
package com.jalsaria.cosmetics.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.DiamondAdapter;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.entity.MyDiamondEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/***
 * 用户钻石详情界面
 */
public class UserDiamondActivity extends BaseRecycleFragmentActivity implements DataCallback<List<MyDiamondEntity>>, FavoriteView {
    private DiamondAdapter adapter;
    private List<MyDiamondEntity> diamonds = new ArrayList<>();
    private View headView;
    private ListLoader<List<MyDiamondEntity>> pageHelper;
    /**
     * Read from the "diamond" intent extra; it is null if the caller sent none.
     */
    private String diamondCount;

    @Override
    public void onPageLoaded(int type, List<MyDiamondEntity> data) {
        appendData(type, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);
        initTitle(resources.getString(R.string.mydiamond));
        // Set before the first loadData, so every request built by createObservable asks for 20
        // rows.
        this.pageSize = "20";
        pageHelper = new ListLoader<>(this);
        // Reads the total before findBlankViewStub builds the header that prints it; in the
        // reverse order the header would show "null".
        createLoadMoreListener();
        findBlankViewStub();
        loadData(0);
    }

    private void createLoadMoreListener() {
        diamondCount = getIntent().getStringExtra("diamond");
    }

    private void findBlankViewStub() {
        initBlankView();
        bindProgressView(R.id.loading_layout);
        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        adapter = new DiamondAdapter(this, diamonds);
        setupRecyclerView(new LinearLayoutManager(this));
        addHeadView();
        // The header goes through the inherited listAdapter, so it is added only after
        // setupRecyclerView.
        listAdapter.addHeaderView(headView);
    }


    private void addHeadView() {
        // Inflated with no parent, so the layout params are set by hand: full screen width and
        // 64dp high.
        headView = getLayoutInflater().inflate(R.layout.head_mydiamond, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(UIApplication.screenWidth,
                DensityUtil.dip2px(this, 64f));
        headView.setLayoutParams(params);
        TextView totalDiamond = (TextView) headView.findViewById(R.id.diamond_total);
        // With an extra of "120", the header reads the total label followed by 120.
        totalDiamond.setText(resources.getString(R.string.diamond_total) + diamondCount);
    }

    @Override
    public void loadData(int delay) {
        pageHelper.load(delay);
    }


    @Override
    protected void resetPaging() {
        diamonds.clear();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    public void appendData(int pageIndex, List<MyDiamondEntity> data) {
        handleLoadResult(pageIndex);
        diamonds.addAll(data);
        onDataArrived(data);
        updateLoadMoreState(diamonds, data);
    }

    @Override
    public void onRequestError(int pageIndex, Throwable throwable) {
        showBlankError(ErrorMessages.getMessage(throwable), pageIndex);
        onLoadError(pageIndex, throwable);
    }

    @Override
    public Observable<List<MyDiamondEntity>> createObservable(int page) {
        // Uses the inherited pageIndex as a string and the pageSize of "20".
        return new ApiService().getDiamondList(String.valueOf(pageIndex), pageSize);
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        collectSubscription(subscription);
    }
}
