/*
 * Shows one special topic. The id arrives as the "special_id" intent extra, ApiService fetches the
 * topic, and its image, title and intro fill a header row above a list of its courses. onCreate
 * must build the header views (createLoadMoreListener) and the CourseAdapter2 before it wraps that
 * adapter in HeaderAndFooterRecyclerViewAdapter and calls loadData(0). Each successful response
 * appends its source_list to courseList, the list the adapter was built with, and resetPaging
 * empties that list again. The page argument decides whether the header is attached and is passed
 * to handleLoadResult and showBlankError; the request itself sends only specialId.
 */
package com.jalsaria.cosmetics.discover;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.CourseAdapter2;
import com.jalsaria.cosmetics.locale.LocaleManager;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.CourseBean;
import com.jalsaria.cosmetics.entity.SpecialInfo;
import com.jalsaria.image.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Paging, refresh, progress and blank views come from BaseRecycleFragmentActivity; this class
 * supplies the data and the adapter through loadData, resetPaging and createAdapter.
 */
public class SpecialInfoActivity extends BaseRecycleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before bindViews and bindProgressView, which receive ids from this layout.
		setContentView(R.layout.activity_recycle);

		setTitleText(res.getString(R.string.title_special_info));
		// Read once here. A missing extra leaves specialId null, and it is sent to getSpecialInfo
		// as is.
		specialId = getIntent().getStringExtra("special_id");
		bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
		setRefreshOnBlankClick(true);
		bindProgressView(R.id.loading_layout);
		// Despite its name, this inflates and wires the header views. It must run before loadData
		// so that headerImage, titleView and descView exist when the first response is bound.
		createLoadMoreListener();
		// The adapter holds the same courseList instance that loadData appends to and resetPaging
		// clears.
		adapter = new CourseAdapter2(this, courseList);
		LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutmanager);
		// createAdapter returns the adapter assigned above, so swapping these two steps would wrap
		// null.
		listAdapter = new HeaderAndFooterRecyclerViewAdapter(createAdapter());
		recyclerView.setAdapter(listAdapter);
		// Page 0 is the load that attaches the header view on success.
		loadData(0);
	}

	private void createLoadMoreListener() {
		// Inflated with a null parent, so it is not attached here; loadData adds it later through
		// listAdapter.addHeaderView.
		headerView3 = LayoutInflater.from(this).inflate(R.layout.header_special_info, null);

		headerImage = (ImageView) ViewFinder.findView(headerView3, R.id.special_image);
		titleView = (TextView) ViewFinder.findView(headerView3, R.id.special_title);
		descView = (TextView) ViewFinder.findView(headerView3, R.id.special_desc);

		// Stretches the image to UIApplication.screenWidth and keeps the height from the layout.
		ViewGroup.LayoutParams layoutParam = headerImage.getLayoutParams();
		layoutParam.width = UIApplication.screenWidth;
		headerImage.setLayoutParams(layoutParam);
	}

	/**
	 * Despite its name, this copies specialInfo into the header views. Before any response
	 * arrives, specialInfo is null and nothing changes.
	 */
	private void findBlankViewStub() {
		if (specialInfo != null) {
			// Only the language string "zh-cn" selects getTopic_img. Every other language,
			// including null, selects getTopic_img_tw.
			ImageLoader.getInstance().getDisplayer()
					.displayImage(this,
							"zh-cn".equals(LocaleManager.getInstance().getLanguage()) ? specialInfo
									.getTopic_img() : specialInfo
									.getTopic_img_tw(), headerImage, 0);
			titleView.setText(specialInfo.getTopic_title());
			descView.setText(specialInfo.getTopic_intro());
		}
	}

	/**
	 * Topic id from the launching intent, and the only argument of the API request.
	 */
	private String specialId;
	private CourseAdapter2 adapter;
	/**
	 * The latest response, replaced on every successful load.
	 */
	private SpecialInfo specialInfo;
	/**
	 * Kept as a field so that loadData can attach it once the first page arrives.
	 */
	private View headerView3;
	private ImageView headerImage;
	private TextView titleView;
	private TextView descView;
	/**
	 * Grows across pages and is the backing list of adapter.
	 */
	private List<CourseBean> courseList = new ArrayList<>();

	@Override
	public void loadData(final int page) {
		addSubscription(new ApiService().getSpecialInfo(specialId)
				.subscribe(new Action1<SpecialInfo>() {
					@Override
					public void call(SpecialInfo o) {
						// Stored before findBlankViewStub runs, because that method reads the
						// field rather than a parameter.
						specialInfo = o;
						findBlankViewStub();
						// getSource_list may be null; that case is checked below.
						List<CourseBean> source_list = specialInfo
								.getSource_list();
						// Called before the emptiness check, so it runs even when the response has
						// no courses.
						handleLoadResult(page);
						// A null or empty list adds nothing: no courses, no header and no
						// updateLoadMoreState call.
						if (source_list != null && !source_list.isEmpty()) {
							courseList.addAll(source_list);
							// Example: page 0 with 5 courses leaves courseList at 5 and adds the
							// header; page 1 with 3 more makes 8 and adds no second header.
							if (page == 0) {
								listAdapter.addHeaderView(headerView3);
							}
							updateLoadMoreState(courseList, source_list);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable o) {
						// ErrorMessages turns the throwable into display text, which is passed on
						// together with the page.
						showBlankError(ErrorMessages.getMessage(o), page);
					}
				}));
	}

	@Override
	protected void resetPaging() {
		courseList.clear();
	}

	@Override
	public RecyclerView.Adapter createAdapter() {
		return adapter;
	}

}
