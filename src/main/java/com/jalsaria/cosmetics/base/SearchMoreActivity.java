/*
 * Lists teachers who match a keyword, 20 per page. The keyword comes from the "keyword" Intent
 * extra, and loading starts from onCreate. A ListLoader gets this activity as its DataCallback; it
 * pulls requests from createObservable and delivers pages to onPageLoaded or onRequestError. Each
 * page is appended to teacherList, which SearchTeacherAdapter displays and resetPaging clears.
 */
package com.jalsaria.cosmetics.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.SearchTeacherAdapter;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.entity.SearchTeacherInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class SearchMoreActivity extends BaseRecycleFragmentActivity implements DataCallback<List<SearchTeacherInfo>>, FavoriteView {
    private String keyword;
    private SearchTeacherAdapter teacherAdapter;
    private List<SearchTeacherInfo> teacherList = new ArrayList<>();

    private ListLoader<List<SearchTeacherInfo>> presenter;

    @Override
    public void onPageLoaded(int page, List<SearchTeacherInfo> result) {
        onTeachersLoaded(page, (List<SearchTeacherInfo>) result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);
        initTitle(resources.getString(R.string.about_user));
        pageSize = "20";
        presenter = new ListLoader<>(this);
        // Read before loadData, because createObservable sends this value; a missing extra leaves
        // it null.
        keyword = getIntent().getStringExtra("keyword");
        createLoadMoreListener();
        loadData(0);
    }

    private void createLoadMoreListener() {
        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        setRefreshOnBlankClick(true);
        bindProgressView(R.id.loading_layout);
        teacherAdapter = new SearchTeacherAdapter(this, teacherList);
        // teacherAdapter is built before setupRecyclerView because createAdapter returns that
        // field.
        setupRecyclerView(new LinearLayoutManager(this));
    }

    @Override
    public void loadData(int page) {
        presenter.refresh(page);
    }

    @Override
    protected void resetPaging() {
        teacherList.clear();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return teacherAdapter;
    }

    @Override
    public Observable<List<SearchTeacherInfo>> createObservable(int page) {
        // The page comes from the pageIndex field, not the page argument.
        return new ApiService().searchTeachers(keyword, String.valueOf(pageIndex), pageSize);
    }

    public void onTeachersLoaded(int page, List<SearchTeacherInfo> teachers) {
        // The base class handles the page before the new teachers are appended and the load-more
        // state is worked out from both lists.
        handleLoadResult(page);
        teacherList.addAll(teachers);
        onDataArrived(teachers);
        updateLoadMoreState(teacherList, teachers);
    }

    @Override
    public void onRequestError(int page, Throwable error) {
        // Shows the mapped error message on the blank view for this page, then passes the error to
        // the base class.
        showBlankError(ErrorMessages.getMessage(error), page);
        onLoadError(page, error);
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        manageSubscription(subscription);
    }
}
