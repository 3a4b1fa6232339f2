/*
 * Lists the courses for one tag, taking the tag name and id from the launching intent. ListLoader
 * runs the paging: loadData(0) in onCreate starts the first request, createObservable builds it
 * from pageIndex, pageSize and the tag id, and onPageLoaded or onRequestError pass the result to
 * the base activity.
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
import com.jalsaria.cosmetics.adapter.CourseAdapter3;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.entity.CourseBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class VedioTagActivity extends BaseRecycleFragmentActivity
	implements DataCallback<List<CourseBean>>, FavoriteView {

	private String tagName,tagId;

	private CourseAdapter3 courseAdapter;
	private ListLoader<List<CourseBean>> pagingHelper;

	/**
	 * The same list object is given to CourseAdapter3 and is grown in place by onPageLoaded;
	 * resetPaging empties it.
	 */
	private List<CourseBean> courses = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recycle);
		bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);

		initBlankView();

		bindProgressView(R.id.loading_layout);

		// A missing extra leaves tagName or tagId null, and both are read before the first load
		// sends tagId.
		tagName = getIntent().getStringExtra("tag_name");
		tagId = getIntent().getStringExtra("tag_id");
		
		initTitle(tagName);
		
		pagingHelper = new ListLoader<>(this);
		courseAdapter = new CourseAdapter3(this, courses);
		setupRecyclerView(new LinearLayoutManager(this));
		
		loadData(0);
		
	}

	@Override
	public void loadData(int type) {
		pagingHelper.load(type);
	}

	@Override
	protected void resetPaging() {
		courses.clear();
	}

	@Override
	public RecyclerView.Adapter createAdapter() {
		return courseAdapter;
	}

	@Override
	public void onPageLoaded(int type, List<CourseBean> data) {
		handleLoadResult(type);
		// The page is appended before onDataArrived and updateLoadMoreState receive the full list
		// and the new page.
		courses.addAll(data);
		onDataArrived(data);
		updateLoadMoreState(courses, data);
	}

	@Override
	public void onRequestError(int type, Throwable e) {

		showBlankError(ErrorMessages.getMessage(e), type);
		onLoadError(type,e);
	}

	@Override
	public void onSubscribe(Subscription s) {
		addSubscription(s);
	}

	@Override
	public Observable<List<CourseBean>> createObservable(int type) {
		return new ApiService().getTagCourses(String.valueOf(pageIndex), pageSize,tagId);
	}
}
