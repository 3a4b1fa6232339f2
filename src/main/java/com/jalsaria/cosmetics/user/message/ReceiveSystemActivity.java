/*
 * Shows the paged list of system messages for a category passed in the launching intent. A
 * ListLoader with this activity as its callback loads each page. createObservable builds the
 * request from the inherited page index and page size plus the category id, and appendMessages
 * adds each page to the list the adapter reads. The first page is requested from onCreate once the
 * views are bound.
 */
package com.jalsaria.cosmetics.user.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.SystemMessageAdapter;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.entity.ReceiveSystem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * 系统消息
 */
public class ReceiveSystemActivity extends BaseRecycleFragmentActivity implements
        DataCallback<List<ReceiveSystem>>, FavoriteView {

    private SystemMessageAdapter adapter;
    private ListLoader<List<ReceiveSystem>> presenter;
    /**
     * The same instance is handed to the adapter in initViews; clearData empties it in place, so
     * the adapter keeps the same reference.
     */
    private List<ReceiveSystem> messages = new ArrayList<ReceiveSystem>();
    /**
     * Null when the launching intent carries no such extra; it is passed as it stands to every
     * request.
     */
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);
        setTitleText(resources.getString(R.string.title_system));

        categoryId = getIntent().getStringExtra("intent_category_id");

        presenter = new ListLoader<List<ReceiveSystem>>(this);
        initViews();
        // Called after initViews, so the adapter and list are in place before the first page is
        // asked for.
        loadData(0);
    }

    private void initViews() {
        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        setRefreshOnBlankClick(true);
        bindProgressView(R.id.loading_layout);

        adapter = new SystemMessageAdapter(this, messages);
        setupRecyclerView(new LinearLayoutManager(this));
    }

    @Override
    public void loadData(int page) {
        presenter.load(page);
    }

    @Override
    public void onPageLoaded(int page, List<ReceiveSystem> data) {
        appendMessages(page, (List<ReceiveSystem>) data);
    }

    @Override
    public void onRequestError(int page, Throwable error) {
        showBlankError(ErrorMessages.getMessage(error), page);
        onLoadError(page, error);
    }

    @Override
    protected void clearData() {
        messages.clear();
    }

    @Override
    public RecyclerView.Adapter getListAdapter() {
        return adapter;
    }

    @Override
    public void onSubscribe(Subscription sub) {
        manageSubscription(sub);
    }

    public void appendMessages(int page, List<ReceiveSystem> data) {
        // The base class's page handling runs before the page is appended; updateLoadMoreState
        // then compares the whole list with this page.
        handleLoadResult(page);
        messages.addAll(data);
        onDataArrived(data);
        updateLoadMoreState(messages, data);
    }

    @Override
    public Observable<List<ReceiveSystem>> createObservable(int pageIndex) {
        ApiService apiService = new ApiService();
        // The page number comes from the inherited pageIndex field as a string, not from the
        // parameter.
        return apiService.getSystemMessages(String.valueOf(this.pageIndex), pageSize, categoryId);
    }
}
