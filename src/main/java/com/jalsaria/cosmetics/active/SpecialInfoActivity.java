/*
 * Shows one topic: a header with its image, title and intro, above a list of tutorials. onCreate
 * reads the topic id from the intent, queues one Volley request to the topic detail endpoint, and
 * then builds the header and the adapter. A good response is parsed by handleDataSuccess, which
 * appends the topic's course list and fills the header. A no-data or error response goes to
 * getDataFailed.
 */
package com.jalsaria.cosmetics.active;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.BaseRefreshListFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.adapter.TutorialAdapter;
import com.jalsaria.cosmetics.dao.ActiveJsonDao;
import com.jalsaria.cosmetics.entity.SpecialInfo;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.net.HttpExtra;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题
 * 
 * @ClassName: SpecialInfoActivity
 * 
 */
public class SpecialInfoActivity extends BaseRefreshListFragmentActivity {

	private View mHeadView;
	private ImageView mImageView;
	private TextView mTitleTextView;
	private TextView mDescTextView;
	private SpecialInfo mSpecialInfo;
	private TutorialAdapter adapter;
	/**
	 * Given to TutorialAdapter as its backing list. handleDataSuccess appends to it and clearData
	 * empties it, both in place, so the adapter sees each change without being replaced.
	 */
	private List<TutorialListInfo> tutorialList = new ArrayList<TutorialListInfo>();
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanti);
		findToolbar();
		FontManager.changeFonts((ViewGroup)ViewFinder.findViewById(this, R.id.main));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(res.getString(R.string.title_special_info));
		// This is null when the caller sets no "special_id" extra, and it is sent unchanged as the
		// id request parameter.
		id = getIntent().getStringExtra("special_id");
		initListView(R.id.recommend_list);
		initBlankView(true);
		// The request is queued before initView and the adapter exist. handleDataSuccess and
		// setHeadData use both, so they must be set up before any response is handled.
		doGetData(0);
		initView();
		adapter = new TutorialAdapter(this,tutorialList);
		mListView.setAdapter(adapter);
	}

	/**
	 * @Title: initView
	 * @Description: 初始化列表头部视图
	 */
	private void initView() {
		mHeadView = LayoutInflater.from(SpecialInfoActivity.this).inflate(R.layout.header_special_info, null);
		FontManager.changeFonts((ViewGroup)ViewFinder.findViewById(mHeadView, R.id.main));
		mListView.getRefreshableView().addHeaderView(mHeadView);
		mImageView = (ImageView) ViewFinder.findViewById(mHeadView,R.id.special_image);
		mTitleTextView = (TextView)ViewFinder.findViewById(mHeadView,R.id.special_title);
		mDescTextView = (TextView)ViewFinder.findViewById(mHeadView,R.id.special_desc);
	}

	private void setHeadData() {
		if (mSpecialInfo != null) {
			// Picks the image by the country from HttpExtra: exactly "zh-cn" loads topic_img, and
			// any other value, such as "zh-tw", loads topic_img_tw.
			UIApplication.mImageLoader.displayImage("zh-cn".equals(HttpExtra.getInstance().getCountry()) ? mSpecialInfo.getTopic_img() : mSpecialInfo.getTopic_img_tw(),
					mImageView, ImageLoaderOption.getDefaultOption());
			mTitleTextView.setText(mSpecialInfo.getTopic_title());
			mDescTextView.setText(mSpecialInfo.getTopic_intro());
		}
	}

	/**
	 * type does not change the request; it is only passed through to getDataFailed or
	 * getDataSuccess, so the result is handled as the same kind of load.
	 */
	@Override
	public void doGetData(final int type) {
		VolleyRequestParams goodsRP = new VolleyRequestParams();
		goodsRP.setHost("http://app.beautyapp.example/api/topic/detail/");
		goodsRP.addParam("id",id);
		StringRequest userRequest = new StringRequest(goodsRP.getUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// A response that isResultUnableData flags is reported as a failure with
						// the no-data text instead of being parsed.
						if (VolleyRequestParams.isResultUnableData(response)) {
							getDataFailed(res.getString(R.string.no_data),
									type);
						} else {
							getDataSuccess(response, type, false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						getDataFailed(Utility.getStringByError(error), type);
					}
				});

		addRequest("SpecialInfoActivity_doGetData", userRequest);
	}

	@Override
	protected void handleDataSuccess(String response, int type) {
			// If parsing yields null, the list is left as it is and setHeadData does nothing, so
			// the header keeps what it showed before.
			mSpecialInfo = ActiveJsonDao.parseSpecialInfoJson(response);
			if(mSpecialInfo!=null){
				List<TutorialListInfo> temps = mSpecialInfo.getCourselist();
				if (temps != null && !temps.isEmpty()) {
					// Courses are appended, not swapped in; emptying the list first is the job of
					// clearData.
					tutorialList.addAll(temps);
					adapter.notifyDataSetChanged();
				}
			}
			// A topic's courses all come in this one response, so load-more is switched off and
			// handleLoadmoreSuccess is left empty.
			mListView.setAutoLoadmore(false);
			setHeadData();
	}

	@Override
	protected void handleLoadmoreSuccess(String response) {
	}

	@Override
	protected void clearData() {
		tutorialList.clear();
	}

}
