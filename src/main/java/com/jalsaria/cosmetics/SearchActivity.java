/*
 * Search screen. A keyword from the keyboard's search key, the search button or a history row is
 * posted to the index endpoint, and the reply is flattened by ParseSearch into rows for
 * SearchAdapter. Pulling from the end fetches further course pages, appends them to the stored
 * SearchInfo and rebuilds the rows. Past keywords live in searchRecordList, loaded as JSON from
 * shared preferences at start and saved in onDestroy. Broadcasts update a listed teacher's
 * subscription value, and a LiveEvent repeats the current search.
 */
package com.jalsaria.cosmetics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalsaria.cosmetics.adapter.SearchAdapter;
import com.jalsaria.cosmetics.adapter.SearchRecordAdapter;
import com.jalsaria.cosmetics.entity.Search;
import com.jalsaria.cosmetics.entity.SearchInfo;
import com.jalsaria.cosmetics.entity.SearchTutorisInfo;
import com.jalsaria.cosmetics.entity.event.LiveEvent;
import com.jalsaria.cosmetics.swipeback.SwipeBackLayout;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ParseSearch;
import com.jalsaria.cosmetics.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索列表
 */
public class SearchActivity extends BaseRefreshListFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText mEditText;
	private Button mSearchButton;
	private LinearLayout searchRecordLayout;
	private TextView cleanRecordTv;
	private ListView recordListView;
	private SearchRecordAdapter searchRecordAdapter;
	/**
	 * Backing list of SearchRecordAdapter. Each change must be followed by notifyDataSetChanged to
	 * show up.
	 */
	private List<String> searchRecordList = new ArrayList<String>();
	/**
	 * Sent as teacher_count to the index endpoint.
	 */
	private int teachCount = 6;
	/**
	 * Sent as course_count to the index endpoint and as count for each course page.
	 */
	private int couseCount = 5;
	/**
	 * Flattened result rows shown by searchAdapter. Cleared on a type 0 or 3 load and on a pull
	 * from the start.
	 */
	private List<Search> searchs = new ArrayList<Search>();// 搜索结果列表数据
	private SearchAdapter searchAdapter;
	private SearchReceiver receiver;
	/**
	 * Last SearchInfo parsed from the index reply. handleLoadmoreSuccess appends courses to it, so
	 * loading more relies on an earlier index load having succeeded.
	 */
	private SearchInfo search;

	/**
	 * Hides the keyboard on any touch but returns false, so the touched view still handles the
	 * event.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideKeyword(mEditText);
			return false;
		}
	};
	private SwipeBackLayout.SwipeListener mSwipeListener = new SwipeBackLayout.SwipeListener() {
		@Override
		public void onScrollStateChange(int state, float scrollPercent) {
			hideKeyword(mEditText);
		}

		@Override
		public void onEdgeTouch(int edgeFlag) {
			hideKeyword(mEditText);
		}

		@Override
		public void onScrollOverThreshold() {
			hideKeyword(mEditText);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// From API 19 on, adds the translucent-status flag to the window's existing flags.
		if (Build.VERSION.SDK_INT >= 19) {
			WindowManager.LayoutParams localLayoutParams = getWindow()
					.getAttributes();
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}
		getSupportActionBar().hide();
		ViewGroup containView = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(containView, this);

		initView();
		dosearch();
		initReceiver();
		EventBus.getDefault().register(this);

	}
	
	/**
	 * Delivered on the main thread by EventBus. Reruns the search with the current text whenever
	 * the event carries a live entity.
	 */
	public void  onEventMainThread(LiveEvent le){
		if(le!=null&&le.getUserLiveEntity()!=null){
			search();
		}
	}

	private void initReceiver() {
		receiver = new SearchReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		// Both actions are handled the same way in SearchReceiver.
		myIntentFilter.addAction("com.search_direct.action");
		myIntentFilter.addAction("com.search.action");
		registerReceiver(receiver, myIntentFilter);

	}

	private void initView() {
		mEditText = (EditText) findViewById(R.id.search_et);
		mSearchButton = (Button) findViewById(R.id.search_btn);
		mSearchButton.setOnClickListener(this);
		mEditText.addTextChangedListener(watcher);
		initRecordView();
		initResultView();

		// After 200 ms, mHandler toggles the soft keyboard and focuses the search field.
		mHandler.sendEmptyMessageDelayed(0, 200);
		searchRecordLayout.setOnTouchListener(mTouchListener);
		mListView.getRefreshableView().setOnTouchListener(mTouchListener);

		getSwipeBackLayout().setSwipeListener(mSwipeListener);
	}

	private void dosearch() {
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean sendSucc = false;
				// Only the search action is consumed. Other actions return false so default
				// handling still happens.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					sendSucc = true;
					search();
				}
				return sendSucc;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveRecord();
		// Drops the pending keyboard message so it cannot run after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		EventBus.getDefault().unregister(this);
		System.gc();
	}

	private void initRecordView() {
		searchRecordLayout = (LinearLayout) findViewById(R.id.search_record_layout);
		recordListView = (ListView) findViewById(R.id.record_listview);
		recordListView.setOnItemClickListener(this);
		cleanRecordTv = (TextView) findViewById(R.id.clean_record);
		cleanRecordTv.setOnClickListener(this);
		searchRecordAdapter = new SearchRecordAdapter(SearchActivity.this,
				searchRecordList);
		recordListView.setAdapter(searchRecordAdapter);
		getRecordData();

	}

	private void initResultView() {
		initListViewNoRefreshing(R.id.search_list);
		initBlankView(true);
		searchAdapter = new SearchAdapter(SearchActivity.this, searchs);
		mListView.setAdapter(searchAdapter);
	}

	private void getRecordData() {
		// Stored as a JSON array of strings. If the key is absent, the clear link is hidden. If
		// parsing throws, the exception is swallowed and the list stays as it was.
		String searchlist = UIApplication.mSharePreference.get("search_record");
		if (searchlist != null) {
			Type type;
			try {
				type = new TypeToken<List<String>>() {
				}.getType();
				Gson gson = new Gson();
				searchRecordList.addAll((List<String>) gson.fromJson(
						searchlist, type));
				searchRecordAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}

		} else {
			cleanRecordTv.setVisibility(View.GONE);
		}
	}

	private void doGetMoreCourseListData(final int type) {
		// Method 1 is Volley's POST.
		StringRequest request = new StringRequest(1,
				"http://app.beautyapp.example/api/search/course/", getResponseListener(type, true,res.getString(R.string.error_no_data)),
				getErrorListener(type)) {

			@Override
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("keyword", mEditText.getText().toString());
				// doGetData resets page to 1 and doLoadMore increments it before calling here, so
				// the first extra load asks for page 2.
				params.put("page", String.valueOf(page));
				params.put("count", String.valueOf(couseCount));

				return params;
			}

		};
		addRequest("SearchActivity_doGetMoreCourseListData",
				request);
	}

	private void saveRecord() {
		// An empty list is not written. Clearing the history deletes the key in onClick instead.
		if (searchRecordList.size() > 0) {
			Gson gson = new Gson();
			String jsonStr = gson.toJson(searchRecordList);
			UIApplication.mSharePreference.put("search_record", jsonStr);
		}
	}

	/** 输入法消失 */
	private void keybordDismiss(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0); // 强制隐藏键盘
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_record:
			searchRecordList.clear();
			searchRecordAdapter.notifyDataSetChanged();
			cleanRecordTv.setVisibility(View.GONE);
			UIApplication.mSharePreference.delete("search_record");
			break;
		case R.id.search_btn:
			// The watcher sets this text when the field is empty, so the button then acts as
			// cancel and closes the screen.
			if (mSearchButton.getText().equals(res.getString(R.string._cancle))) {
				hideKeyword();
				finish();
			} else {
				// Jump back to the top before new results replace the list.
				mListView.getRefreshableView().setSelection(0);
				search();
			}
			break;
		default:
			break;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			mEditText.requestFocus();
		}
	};

	private void search() {
		String key = mEditText.getText().toString();
		// toString never returns null here, so only the empty case matters. The keyboard is
		// dismissed whichever branch runs.
		if (key == null || key.equals("")) {
			ToastUtil.show(res.getString(R.string.search_key));
		} else {
			searchRecordLayout.setVisibility(View.GONE);
			// Keywords already in the list are not added again. New ones go at the end.
			if (!searchRecordList.contains(key)) {
				searchRecordList.add(key);
				searchRecordAdapter.notifyDataSetChanged();
			}
			if (mBlankLayout != null) {
				mBlankLayout.setVisibility(View.GONE);
			}
			mListView.setVisibility(View.VISIBLE);
			mRefreshHandler.sendEmptyMessageDelayed(0, 250);
			// Type 0 makes handleDataSuccess clear the old rows before adding new ones.
			doGetData(0);
		}

		keybordDismiss(mEditText);
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Non-empty text makes the button a search button; empty text turns it back into
			// cancel.
			if (s != null && s.length() > 0) {
				mSearchButton.setText(res.getString(R.string.search));
			} else {
				mSearchButton.setText(res.getString(R.string._cancle));
			}

			// before > 0 means characters were removed. History reappears only when a deletion
			// leaves the field empty.
			if (before > 0) {
				if (s != null && s.length() <= 0) {
					searchRecordLayout.setVisibility(View.VISIBLE);

				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		hideKeyword();
		// Setting the text fires the watcher, which relabels the button. The cursor is then placed
		// at the end of the text.
		mEditText.setText(searchRecordList.get(position));
		mEditText
				.setSelection(searchRecordList.get(position).length());
		searchRecordLayout.setVisibility(View.GONE);
		if (mBlankLayout != null) {
			mBlankLayout.setVisibility(View.GONE);
		}
		mListView.setVisibility(View.VISIBLE);
		mRefreshHandler.sendEmptyMessageDelayed(0, 250);
		doGetData(0);
	}

	@Override
	public void doLoadMore() {
		// Course pages are fetched only when the list is in pull-from-end mode.
		if(mListView.getMode()==PullToRefreshBase.Mode.PULL_FROM_END){
			page++;
			doGetMoreCourseListData(1);
		}
	}

	@Override
	public void doGetData(final int type) {
		// A new search always starts paging again from 1.
		page = 1;
		StringRequest request = new StringRequest(1,
				"http://app.beautyapp.example/api/search/index/", getResponseListener(type, false,res.getString(R.string.error_no_data)),
				getErrorListener(type)) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("keyword", mEditText.getText().toString());
				params.put("teacher_count", String.valueOf(teachCount));
				params.put("course_count", String.valueOf(couseCount));
				return params;
			}

		};
		addRequest("SearchActivity_doGetResultListData", request);
	}

	public class SearchReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions do the same thing. pos defaults to -1 when the intent has no "item",
			// and then nothing changes. Otherwise pos indexes searchs and that row's teacher gets
			// the "order" value.
			if (intent.getAction().equals("com.search_direct.action")) {
				int pos = intent.getIntExtra("item", -1);
				String order = intent
						.getStringExtra("order");
				if (pos != -1) {
					searchs.get(pos).getTeacher().setIs_subscribe(order);
					searchAdapter.notifyDataSetChanged();
				}
			} else if (intent.getAction()
					.equals("com.search.action")) {
				int pos = intent.getIntExtra("item", -1);
				String order = intent
						.getStringExtra("order");
				if (pos != -1) {
					searchs.get(pos).getTeacher().setIs_subscribe(order);
					searchAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	protected void handleDataSuccess(String json, int type) {
		search = new Gson().fromJson(json,
						SearchInfo.class);
		// A reply whose course, teacher and live lists are all empty is reported as no data.
		if(search==null||(search.getCourse().isEmpty()&& search.getTeacher().isEmpty()&& search.getLive().isEmpty())){
			getDataFailed(res.getString(R.string.error_no_data),type);
			return;
		}
		// Passes true when at least 5 courses came back (couseCount per page), otherwise false.
		if(search != null && (!search.getCourse().isEmpty()&& search.getCourse().size()>=5)){
			removeLoadMoreStatus(true);
		}else{
			removeLoadMoreStatus(false);
		}
			// Types 0 and 3 replace the rows; any other type appends to them.
			if (type == 0||type==3) {
				searchs.clear();
			}
			searchs.addAll(ParseSearch.parseSearch(search));

			// Gives the adapter the current keyword along with the new rows.
			searchAdapter.setKey(mEditText.getText().toString());
			searchAdapter.notifyDataSetChanged();

	}

	@Override
	protected void handleLoadmoreSuccess(String json) {
		Type listType = new TypeToken<List<SearchTutorisInfo>>() {
		}.getType();
		List<SearchTutorisInfo> tutorisList = null;
			tutorisList = new Gson().fromJson(json,
					listType);

		if (tutorisList != null && !tutorisList.isEmpty()) {
			// New courses join the stored SearchInfo, and all rows are rebuilt from it, so teacher
			// and live rows keep their places.
			search.getCourse().addAll(tutorisList);
			searchs.clear();
			searchs.addAll(ParseSearch.parseSearch(search));
			searchAdapter.notifyDataSetChanged();
		}
		// Same five-item threshold as the first page.
		if (tutorisList != null && tutorisList.size() >= 5) {
			removeLoadMoreStatus(true);
		} else {
			removeLoadMoreStatus(false);
		}

	}

	@Override
	protected void clearData() {
		// Rows are cleared only for a refresh from the start, not when loading more.
		if(mListView.getMode()==PullToRefreshBase.Mode.PULL_FROM_START){
			searchs.clear();
		}
		
	}

}
