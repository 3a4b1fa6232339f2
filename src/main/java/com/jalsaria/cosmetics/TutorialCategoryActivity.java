/*
 * Shows a paged list of tutorials for the category passed in the extras "category_id" and
 * "category_name", with a toolbar action that opens a category picker. The action shows the picker
 * at once if categories are already loaded; otherwise doGetCategoryData fetches them behind a
 * loading dialog and then shows it. Choosing a category updates the title and categoryId, sets
 * page to 1 and requests again. Responses are parsed in handleDataSuccess and appended to
 * tutorialList, which the adapter reads; clearData empties it.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.adapter.TutorialAdapter;
import com.jalsaria.cosmetics.dialog.CategorySelectDialog;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.CusmeticsSquareInfo;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.view.OnGridViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 按类别显示课程
 */

public class TutorialCategoryActivity extends BaseRefreshListFragmentActivity{
	
	private TutorialAdapter mTutorisAdapter;
	/**
	 * Backing list for mTutorisAdapter; appended in handleDataSuccess and emptied in clearData.
	 */
	private List<TutorialListInfo> tutorialList = new ArrayList<TutorialListInfo>();
	
	/**
	 * From the intent (null if absent) and sent as the "category_id" query parameter; replaced
	 * when a category is picked.
	 */
	private String categoryId;
	
	private String categoryName;
	
	private CategorySelectDialog mCategoryDialog;
	private LoadDialog mLoadDialog;
	/**
	 * Categories for the picker: starts empty so the first menu tap fetches them, then holds the
	 * parsed result, which may be null.
	 */
	private List<CusmeticsSquareInfo> sauqreInfo;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.right_menu_category, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored; every item, not only right_action, is reported as
		// handled.
		super.onOptionsItemSelected(item);
		if(item.getItemId()==R.id.right_action){
			if (sauqreInfo != null && sauqreInfo.size() > 0){
				initCategorySelectDialog();
			}else{
				doGetCategoryData();
			}			
		}		
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tutorial_category);
		
		ViewGroup view = (ViewGroup)findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		
		categoryId = getIntent().getStringExtra("category_id");
		
		categoryName = getIntent().getStringExtra("category_name");
		
		sauqreInfo =new ArrayList<CusmeticsSquareInfo>();
		
		// Falls back to the localized "all categories" title when no name is passed.
		if(TextUtils.isEmpty(categoryName)){
			categoryName = getResources().getString(R.string.all_category);
		}
		
		findToolbar();
		
		getSupportActionBar().setTitle(categoryName);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		initView();
		
		// Runs after initView because the response path writes through mTutorisAdapter.
		doGetData(0);
	}

	private void initView() {
		
		mLoadDialog = new LoadDialog(this);
		initListView(R.id.recommend_list);		
		
		mTutorisAdapter = new TutorialAdapter(this, tutorialList);
		
		mListView.getRefreshableView().setAdapter(mTutorisAdapter);
		
		initBlankView(true);
	}
	
	private void initCategorySelectDialog() {
		
		// The dialog is built once over the list held at that moment and reused on later taps.
		if(mCategoryDialog == null){
			
			mCategoryDialog = new CategorySelectDialog(this, sauqreInfo);
			
			mCategoryDialog.setOnGridViewItemClickListener(new OnGridViewItemClickListener() {
				
				@Override
				public void onClick(CusmeticsSquareInfo.CusmeticsSquareItemInfo info) {
					
					getSupportActionBar().setTitle(info.getName());
					// Page is reset before doGetData so the request for the new category starts
					// from the first page.
					page = 1;
					categoryId =info.getCategory_id();
					mListView.setRefreshing(true);
					doGetData(0);
					mCategoryDialog.dismiss();
					
				}
			});
		}
		// Skips show() when the activity is finishing, since the category response can arrive
		// after the activity is closed.
		if(!isFinishing()){
			mCategoryDialog.show();
		}
	}
	
	private void doGetCategoryData() {

		mLoadDialog.show();
		
		final VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.beauty.example/api/course/category/");
		
		final StringRequest request = new StringRequest(Method.GET, vrp.getUrl(), new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				mLoadDialog.dismiss();
				// An empty or null parse result shows the no-data toast and leaves the picker
				// unopened.
				sauqreInfo = PaseJsonUtil.paseCusSquare(response);
				if (sauqreInfo != null && sauqreInfo.size() > 0){
					initCategorySelectDialog();
				}else{
					ToastUtil.show(res.getString(R.string.error_no_data));
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String ermsg;
				// Prefers the error's own message and otherwise falls back to the no-network
				// string.
				if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
					ermsg =error.getErrMsg();
				} else {
					ermsg =res.getString(R.string.error_no_netWord);
				}
				ToastUtil.show(ermsg);
				mLoadDialog.dismiss();
			}
		});
		addRequest("TutorialCategoryActivity_doGetCategoryData", request);
	}
	
	@Override
	protected void onDestroy() {	
		
		// The dialog is dismissed and its reference dropped only when it is showing.
		if (mCategoryDialog != null && mCategoryDialog.isShowing()) {
			mCategoryDialog.dismiss();
			mCategoryDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void doGetData(final int type) {
		
		final VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.beauty.example/api/course/categoryList/");
		
		// These parameters are added to the shared params before getUrl, so page, count and
		// categoryId are read when the request is built.
		vrp.addParam("page", String.valueOf(page));
		vrp.addParam("count", String.valueOf(count));
		vrp.addParam("category_id", categoryId);
		
		final StringRequest request = new StringRequest(Method.GET, vrp.getUrl(), getResponseListener(type,false,res.getString(R.string.error_no_data)), getErrorListener(type));
		
		addRequest("TutorialCategoryActivity_doGetData", request);
	}

	@Override
	protected void handleDataSuccess(String response,int type) {
		
		// A null or empty batch leaves the list unchanged, but judgeLoadmoreStae still receives
		// it.
		final List<TutorialListInfo> list = PaseJsonUtil.paseRecommentTutorial(response);
		
		if(list !=null && !list.isEmpty()){
			
			tutorialList.addAll(list);
			
			mTutorisAdapter.notifyDataSetChanged();
			
		}
		judgeLoadmoreStae(list);
		
	}

	@Override
	protected void handleLoadmoreSuccess(String response) {
		
	}

	@Override
	protected void clearData() {
		tutorialList.clear();
	}	
}
