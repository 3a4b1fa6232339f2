/*
 * Lists the notice categories, fetched from one fixed endpoint and parsed with Gson into
 * `ReceiveMainEntity` rows held in `receives`. Some other code calls `setMsgRead(true)`; the next
 * `onResume` then consumes the flag and posts a redraw of the adapter 200 ms later. `onDestroy`
 * removes any pending redraw from the handler.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.adapter.ReceiveMainAdapter;
import com.jalsaria.cosmetics.entity.ReceiveMainEntity;
import com.jalsaria.cosmetics.util.FontManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReceiveMainActivity extends BaseRefreshListFragmentActivity {

	private List<ReceiveMainEntity> receives = new ArrayList<ReceiveMainEntity>();
	
	private ReceiveMainAdapter adapter;
	/**
	 * Set through `setMsgRead` and reset by `onResume`, so each `true` triggers exactly one
	 * delayed refresh.
	 */
	private boolean isMsgRead;
	/**
	 * Created lazily on the first resume that needs a refresh.
	 */
	private Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_main);

		FontManager.changeFonts((LinearLayout) findViewById(R.id.receive_main));
		
		findToolbar();
		
		getSupportActionBar().setTitle(res.getString(R.string.title_msg));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		initView();
		
		initBlankView(true);
	}
	
	private void initView() {
		initListView(R.id.receive_listview);
		
		setAdapterWhenNull();
		
		doGetData(0); //从服务器获取接受的消息
	}
	
	/**
	 * The null guard ensures only one adapter is ever created and bound to the list's inner view,
	 * sharing `receives`.
	 */
	private void setAdapterWhenNull(){
		if (adapter == null) {
			adapter = new ReceiveMainAdapter(this, receives);

			mListView.getRefreshableView().setAdapter(adapter);
		}
	}

	@Override
	public void doGetData(int tag) {

		// No page parameters are sent, so every call fetches the same whole list.
		StringRequest request = new StringRequest("https://api.shop.example/api/NoticeCategory/noticecategorylist/", getResponseListener(tag, false, res.getString(R.string.error_no_msg)), getErrorListener(tag));
		addRequest("ReceiveMainActivity_doGetData", request);
	}

	@Override
	protected void handleDataSuccess(String rep, int tag) {
		// The anonymous `TypeToken` subclass captures the generic `List` type for Gson. An empty
		// body makes Gson return null, which the check below skips.
		Type type = new TypeToken<List<ReceiveMainEntity>>() {}.getType();
		List<ReceiveMainEntity> temps = new Gson().fromJson(rep, type);
		if (temps != null && !temps.isEmpty()) {
			receives.addAll(temps);
			adapter.notifyDataSetChanged();
		}	
		
		judgeLoadmoreStae(temps);
	}

	@Override
	protected void handleLoadmoreSuccess(String rep) {
		
	}

	@Override
	protected void clearData() {
		receives.clear();
	}
	
	/**
	 * Redraws the rows from `receives` without fetching them again.
	 */
	Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The flag is cleared first, so repeated resumes refresh only once for each
		// `setMsgRead(true)`.
		if(isMsgRead){
			isMsgRead = false;
			if (mHandler == null) {
				mHandler = new Handler();
			}
			
			mHandler.postDelayed(mRunnable, 200);
		}
	}
	
	public void setMsgRead(boolean isRead) {
		isMsgRead = isRead;
	}
	
	@Override
	protected void onDestroy() {
		
		if(mHandler != null){
			// A null token removes every pending callback, so `mRunnable` cannot run after the
			// activity is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
