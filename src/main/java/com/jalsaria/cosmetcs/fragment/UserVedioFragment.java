/*
 * Shows one user's list of either tutorial videos or live broadcasts, picked by the "type"
 * argument that newInstance stores. onCreate inflates the layout once, attaches the matching list
 * and adapter, sends the first request and subscribes to the event bus. onCreateView hands back
 * that same view each time. doGetData sends a paged request with page, count and uid, and the base
 * class's response listener passes the body to handleDataSuccess, which appends the parsed items.
 * uid is read when each request is built, so setUserId has to run before onCreate for the first
 * request to carry it.
 */
package com.jalsaria.cosmetcs.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.UserLiveAdapter;
import com.jalsaria.cosmetics.adapter.UserTutorialAdapter;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.entity.UserLiveEntity;
import com.jalsaria.cosmetics.entity.event.LiveEvent;
import com.jalsaria.cosmetics.live.LiveActivity;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描	述:  个人秀Fragment
 */
public class UserVedioFragment extends BaseRefreshListFragment {
	/**
	 * Only the list that matches the type is created and the other stays null, which is why
	 * clearData and the event handler check for null.
	 */
	private List<TutorialListInfo> vedios;
	private List<UserLiveEntity> lives ;
	private UserTutorialAdapter adapter;
	private UserLiveAdapter liveAdapter;
	private String uid;
	private View view;
	
	/**
	 * Compared with the "type" argument. Any other value leaves both lists and adapters null, so
	 * the list gets no adapter and responses are ignored.
	 */
	public static final String VEDIO = "1" ; //视频秀类型
	public static final String LIVE = "2" ;  //视频直播 类型
	
	public static UserVedioFragment newInstance(String type) {
		UserVedioFragment fragment = new UserVedioFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public void setUserId(String id) {
		uid = id;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated once with no parent so that the same view survives repeated onCreateView calls.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user, null);
		initListView(view, R.id.id_stickynavlayout_innerscrollview);
		FontManager.changeFonts((ViewGroup) view.findViewById(R.id.main));
		initBlankView(view); 
		String type = getArguments().getString("type");
		// The fragment must be built through newInstance, because a missing type argument makes
		// getString return null and this call throw.
		if (type.equals(VEDIO)) {
			vedios = new ArrayList<TutorialListInfo>();
			adapter = new UserTutorialAdapter(getActivity(), vedios);
			mListView.getRefreshableView().setAdapter(adapter);
		}else if (type.equals(LIVE)) {
			lives  = new ArrayList<UserLiveEntity>();
			liveAdapter = new UserLiveAdapter(getActivity(), lives);
			mListView.getRefreshableView().setAdapter(liveAdapter);
		}
		
		if (getActivity() instanceof LiveActivity) {
			mListView.getRefreshableView().setPadding(0, 0, 0, 0);
		}
		
		doGetData(0);
		
		// Registered for the whole fragment lifetime and paired with the unregister in onDestroy,
		// so live events still arrive while the view is detached.
		EventBus.getDefault().register(this);
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The kept view may still be attached to an earlier container. Android rejects adding a
		// child that already has a parent, so it is removed first.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}
	
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void doGetData(int responseFlag) {
		String type = getArguments().getString("type");
		if (type.equals(VEDIO)) {
			doGetVedioList(responseFlag);
		}else if (type.equals(LIVE)) {
			doGetLiveList(responseFlag);
		}
	}
	
	private void doGetVedioList(int responseFlag){
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.cosmetics-sample.example/api/course/personallist/");
		// page and count come from the base class and are read fresh for every request.
		vrp.addParam("page", String.valueOf(page));
		vrp.addParam("count", String.valueOf(count));
		vrp.addParam("uid", uid);
		StringRequest request = new StringRequest(vrp.getUrl(), getResponseListener(responseFlag, false, res.getString(R.string.error_no_data)), getErrorListener(responseFlag));
		addRequest("UserVedioFragment_doGetVedioList", request);  
	}
	
	private void doGetLiveList(int responseFlag){
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.cosmetics-sample.example/api/live/list/");
		vrp.addParam("page", String.valueOf(page));
		vrp.addParam("count", String.valueOf(count));
		vrp.addParam("uid", uid);
		StringRequest request = new StringRequest(vrp.getUrl(), getResponseListener(responseFlag, false, res.getString(R.string.error_no_data)), getErrorListener(responseFlag));
		addRequest("UserVedioFragment_doGetLiveList", request);  
	}

	@Override
	protected void handleDataSuccess(String content, int responseFlag) {
		String type = getArguments().getString("type");
		if (type.equals(VEDIO)) {
			List<TutorialListInfo> temps = PaseJsonUtil.paseRecommentTutorial(content);
			if (temps != null && !temps.isEmpty()) {
				vedios.addAll(temps);
				adapter.notifyDataSetChanged();
			}
			// Gets the parse result even when it is null or empty, so the paging state is updated
			// whether or not anything was appended.
			judgeLoadmoreStae(temps);
		} else if (type.equals(LIVE)){
			List<UserLiveEntity> temps = PaseJsonUtil.parseMineLives(content);
			if (temps != null && !temps.isEmpty()) {
				lives.addAll(temps);
				liveAdapter.notifyDataSetChanged();
			}
			judgeLoadmoreStae(temps);
		}
	}
	
	/**
	 * 
	 * 描	述:  监听直播事件，将对应直播的状态刷新
	 * @param le
	 */
	public void onEventMainThread(LiveEvent le) {
		// Finds the first entry whose live_id equals the event's. For example, if lives holds ids
		// A, B and C and the event carries B, index becomes 1 and only that entry's status
		// changes.
		if (le != null && le.getUserLiveEntity() != null && lives != null) {
			int index = -1 ;
			int size = lives.size();
			for (int i = 0; i < size; i++) {
				if (le.getUserLiveEntity().getLive_id().equals(lives.get(i).getLive_id())) {
					index = i;
					break ;
				}
			}
			if (index != -1) {
				lives.get(index).setStatus("10");
				if (liveAdapter != null) {
					liveAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	protected void handleLoadmoreSuccess(String content) {
	}
	
	@Override
	protected void clearData() {
		// Only empties the lists and does not notify the adapters.
		if (vedios != null) {
			vedios.clear();
		}
		if (lives != null) {
			lives.clear();
		}
	}
}
