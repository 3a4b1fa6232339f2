/*
 * Activity showing a paged list of hot courses. onCreate binds the list, blank and loading views,
 * creates a ListLoader with this activity and requests page 0. Results arrive through onPageLoaded
 * and appendPage, and errors go to a blank error view.
 */
package com.jalsaria.cosmetics.vedio;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.CourseAdapter2;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.entity.CourseBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class VedioHotActivity extends BaseRecycleFragmentActivity implements DataCallback<List<CourseBean>>, FavoriteView {

    private CourseAdapter2 adapter;
    private ListLoader<List<CourseBean>> presenter;

    private List<CourseBean> courses = new ArrayList<CourseBean>();

    @Override
    public void onPageLoaded(int nextPage, List<CourseBean> data) {
        appendPage(nextPage, (List<CourseBean>) data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);
        setTitleText("热门视频");
        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        initBlankView();
        bindProgressView(R.id.loading_layout);

        // The presenter and adapter are created before setupRecyclerView and loadPage(0), since
        // createAdapter returns the adapter field and loadPage calls the presenter.
        presenter = new ListLoader<>(this);

        adapter = new CourseAdapter2(this, courses);
        setupRecyclerView(new LinearLayoutManager(this));
        loadPage(0);
    }

    @Override
    public void loadPage(int nextPage) {
        presenter.load(nextPage);
    }

    @Override
    protected void resetPaging() {
        // Empties the list that appendPage adds to; the adapter was given this same list object.
        courses.clear();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    public void appendPage(int nextPage, List<CourseBean> data) {
        // handleLoadResult runs before the items are added. onDataArrived then gets only the new
        // page, and updateLoadMoreState gets the full list and the page; for example, 40 held plus
        // 20 new gives 60 and 20.
        handleLoadResult(nextPage);
        courses.addAll(data);
        onDataArrived(data);
        updateLoadMoreState(courses, data);
    }

    @Override
    public void onRequestError(int nextPage, Throwable error) {
        showBlankError(ErrorMessages.getMessage(error), nextPage);
        onLoadError(nextPage, error);
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        addSubscription(subscription);
    }

    @Override
    public Observable<List<CourseBean>> createObservable(int requestPage) {
        // The page sent is the inherited page field, not requestPage.
        return new ApiService().getHotCourses(String.valueOf(page), pageSize);
    }
}
