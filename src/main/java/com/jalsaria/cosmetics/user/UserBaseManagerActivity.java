/*
 * Shows the signed-in user's published videos and live streams as a paged, pull-to-refresh list.
 * The activity hands itself to a ListLoader as its data callback. createObservable builds each
 * page request and onSubscribe keeps the subscription. onPageLoaded appends results to vedioList,
 * and onRequestError chooses between an empty-state view and an error view. The same vedioList
 * instance is given to the adapter, so clearing, adding and removing items all act on that one
 * list. An empty first page offers a shortcut to the publishing screen instead of a reload.
 */
package com.jalsaria.cosmetics.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.VedioManagerAdapter;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.ApiException;
import com.jalsaria.cosmetics.entity.VedioManagerBean;
import com.jalsaria.cosmetics.view.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/***
 * 用户视频管理界面
 */
public class UserBaseManagerActivity extends BaseRecycleFragmentActivity implements DataCallback<List<VedioManagerBean>>, FavoriteView {
    private VedioManagerAdapter adapter;
    private List<VedioManagerBean> vedioList = new ArrayList<>();
    private ListLoader<List<VedioManagerBean>> pageHelper;
    /**
     * Set only once inflateBlankView has run; showBlankView uses it, so showBlankView inflates
     * first.
     */
    private ImageView blankIcon;

    @Override
    public void onPageLoaded(int type, List<VedioManagerBean> data) {
        appendData(type, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);
        initTitle("管理视频/直播");
        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        initBlankView();
        bindProgressView(R.id.loading_layout);
        pageHelper = new ListLoader<>(this);
        adapter = new VedioManagerAdapter(this, vedioList);
        setupRecyclerView(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));
        // Starts the first load with no delay, after the adapter and recycler view are in place.
        loadData(0);
    }

    @Override
    public void inflateBlankView() {
        // The stub can be inflated only once, so a non-null container means the views were already
        // found and this block is skipped.
        if (blankContainer == null) {
            blankView = blankViewStub.inflate();
            blankContainer = (ViewGroup) ViewFinder.find(blankView, R.id.blank_view_main);
            blankTextView = (TextView) ViewFinder.find(blankView, R.id.blank_text);
            blankIntentView = (TextView) ViewFinder.find(blankView, R.id.blank_intent);
            blankIcon = (ImageView) ViewFinder.find(blankView, R.id.blank_icon);
            // Reload is the default tap action; showBlankView may swap it for the publishing
            // shortcut.
            blankContainer.setOnClickListener(reloadListener);
        }
    }

    @Override
    public void loadData(int delay) {
        pageHelper.load(delay);
    }

    @Override
    protected void resetPaging() {
        vedioList.clear();
    }

    /**
     * Removes one row by its index in vedioList, then refreshes the load-more state with null as
     * the latest page, since no new data arrived.
     */
    public void removeItem(int position) {
        vedioList.remove(position);
        updateLoadMoreState(vedioList, null);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    public void appendData(int pageIndex, List<VedioManagerBean> data) {
        handleLoadResult(pageIndex);
        vedioList.addAll(data);
        onDataArrived(data);
        updateLoadMoreState(vedioList, data);
    }

    @Override
    public void onRequestError(int pageIndex, Throwable throwable) {
        // An ApiException whose error number is the string "0" on page 0 is shown as the empty
        // state with the video icon. Any other error, or the same error on a later page, goes to
        // the generic error view and the base error handling.
        if (throwable instanceof ApiException &&
                ((ApiException) throwable).getErrorNo().equals("0") &&
                pageIndex == 0) {
            showBlankView("还没有发布任何视频/直播", true);
        } else {
            showBlankError(ErrorMessages.getMessage(throwable), pageIndex);
            onLoadError(pageIndex, throwable);
        }
    }

    @Override
    public Observable<List<VedioManagerBean>> createObservable(int page) {
        // The request takes the inherited pageIndex and pageSize fields, with the index turned
        // into a string.
        return new ApiService().getVedioManagerList(String.valueOf(pageIndex), pageSize);
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        collectSubscription(subscription);
    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens unless checkLogin passes. After starting the publishing screen this
            // one finishes, so back does not return to the empty list.
            if (checkLogin()) {
                Intent intent = new Intent(UserBaseManagerActivity.this, VedioSendActivity.class);
                startActivity(intent);
                UserBaseManagerActivity.this.finish();
            }
        }
    };

    /**
     * A true showImg turns the blank area into a link to publishing, and false restores the reload
     * tap. Either way the progress and list views are hidden so only the blank view shows.
     */
    private void showBlankView(String text, boolean showImg) {
        inflateBlankView();
        if (showImg) {
            blankIcon.setVisibility(View.VISIBLE);
            blankIcon.setImageResource(R.drawable.icon_home_vedio);
            blankContainer.setOnClickListener(sendClickListener);
        } else {
            blankIcon.setVisibility(View.GONE);
            blankContainer.setOnClickListener(reloadListener);
        }
        blankTextView.setText(text);
        blankContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        ptrFrame.setVisibility(View.GONE);
    }
}
