/*
 * Builds the home recommendation screen: a pull-to-refresh list of tutorials, with a header that
 * holds three child fragments (banner, image banner, live recommendations) and a daily sign-in
 * prompt. onCreate inflates the view once, sets up the list, registers with EventBus, starts the
 * first data load and checks sign-in status. Loads of type 0 or 3 first fetch subscribed stars and
 * then the tutorial page, so the stars can be attached to one tutorial row when the page arrives.
 * EventBus events either re-check the sign prompt, hide it, or clear one row's stars. Registration
 * happens in onCreate and is undone in onDestroy.
 */
package com.jalsaria.cosmetcs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalsaria.cosmetics.DailyDaySignActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.TutorialAdapter;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.entity.event.BaseEvent;
import com.jalsaria.cosmetics.entity.event.BatchOrderEvent;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.live.LiveRecommendFragment;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.PaseJsonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends BaseRefreshListFragment {

	private static final String TAG = "RecommendFragment";
	private View view;

	private BannerFragment banner;
	private BannerImageFragment imageFragment;
	private TutorialAdapter mTutorisAdapter;

	/**
	 * Backing list handed to the adapter, which sees every change because the list is changed in
	 * place; handleDataSuccess appends to it and clearData empties it.
	 */
	private List<TutorialListInfo> tutorialList = new ArrayList<TutorialListInfo>();

	private LiveRecommendFragment mVideoRecommendFragment;

	private MainFragment mParentFragment;

	private LinearLayout mSignlayout;
	private TextView mSignTitle;
	/**
	 * Filled by doGetOrderStars and given to one tutorial row in handleDataSuccess; it is emptied
	 * at the start of each star response, whether or not that response succeeds.
	 */
	private List<SquareVstarInfo> stars = new ArrayList<SquareVstarInfo>();
	/**
	 * The star request always asks for page 1 with a count of "8"; nothing shown here changes
	 * these values.
	 */
	private int starPage = 1;
	private String starCount = "8";

	/**
	 * Stores a "type" argument so the fragment carries arguments like its siblings do.
	 */
	public static RecommendFragment newInstance() {
		RecommendFragment fragment = new RecommendFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", "type");
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setParentFragment(MainFragment fragment) {
		mParentFragment = fragment;
	}

	/**
	 * The view is inflated here rather than in onCreateView, so it outlives view recreation.
	 * initView must run before doGetData and checkSignInfo because their responses touch
	 * mListView, the adapter and mSignlayout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_recommend, null);
		ViewGroup v = (ViewGroup) view.findViewById(R.id.main);
		FontManager.changeFonts(v, getActivity());
		initView();
		EventBus.getDefault().register(this);
		doGetData(0);
		checkSignInfo();
	}

	private void initView() {
		initListView(view, R.id.recommend_list);
		// The header is added before setAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set.
		mListView.getRefreshableView().addHeaderView(getRecommendHeadView());
		mTutorisAdapter = new TutorialAdapter(getActivity(), tutorialList);
		mTutorisAdapter.setSpecial(3);
		mListView.getRefreshableView().setAdapter(mTutorisAdapter);
		initBlankView(view);
	}

	private View getRecommendHeadView() {
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.recommend_headview, null);
		ViewGroup v = (ViewGroup) headView.findViewById(R.id.record_head);
		FontManager.changeFonts(v, getActivity());
		// Each child fragment is kept in a field so that doRefreshBanner can reach it later.
		initBannerFragment(R.id.layout_banner);
		initBannerImageFragment(R.id.layout_images_banner);
		initVideoRecommendFragment(R.id.layout_live_banner);
		headView.findViewById(R.id.update_level_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent signIntent = new Intent(getActivity(),
								DailyDaySignActivity.class);
						getActivity().startActivity(signIntent);
					}
				});
		// The sign views are kept for checkSignInfo and the EventBus handler, which show or hide
		// the prompt.
		mSignlayout = (LinearLayout) headView.findViewById(R.id.sign_layout);
		mSignTitle = (TextView) headView.findViewById(R.id.sign_title);
		return headView;
	}

	private void initBannerFragment(int id) {
		banner = BannerFragment.newInstance(String.valueOf(0));
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(id, banner, String.valueOf(0));
		transaction.commitAllowingStateLoss();
	}

	private void initBannerImageFragment(int id) {
		imageFragment = BannerImageFragment.newInstance("image");
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(id, imageFragment, "image");
		transaction.commitAllowingStateLoss();
	}

	private void initVideoRecommendFragment(int id) {
		mVideoRecommendFragment = LiveRecommendFragment
				.newInstance("RECOMMEND");
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(id, mVideoRecommendFragment, "videoRecommend");
		transaction.commitAllowingStateLoss();
	}

	/**
	 * EventBus delivers to this method on the main thread because of its name. Login success or
	 * new user info trigger a new sign-status check, while logout or a finished sign-in simply
	 * hide the prompt. A BatchOrderEvent position indexes tutorialList directly, so it must be
	 * inside the current list.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null) {
			if (event instanceof MainCosmeticsEvent) {
				if (((MainCosmeticsEvent) event).getType() == MainCosmeticsEvent.LOGINSUCESS
						|| ((MainCosmeticsEvent) event).getType() == MainCosmeticsEvent.GET_USERINFO) {
					checkSignInfo();
				} else if (((MainCosmeticsEvent) event).getType() == MainCosmeticsEvent.LOGINOUT
						|| ((MainCosmeticsEvent) event).getType() == MainCosmeticsEvent.SIGN_SUCESS) {
					mSignlayout.setVisibility(View.GONE);
				}
			} else if (event instanceof BatchOrderEvent) {
				int position = ((BatchOrderEvent) event).getPosition();
				tutorialList.get(position).getStars().clear();
				mTutorisAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so the cached view is detached from its previous
		// container first. Only this view is removed, not that container's other children.
		ViewGroup mViewGroup = (ViewGroup) view.getParent();
		if (mViewGroup != null) {
			mViewGroup.removeView(view);
		}
		return view;
	}

	/**
	 * Shows the prompt, with sign_tips as its text, only when sign_status is exactly "0". Any
	 * other status, or a missing one, hides it. If the response holds no usable data, the
	 * visibility is left as it was. Network errors are only logged.
	 */
	private void checkSignInfo() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.beauty-host.example/api/usersignin/getstatus/");
		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("SignInfo", "response -------" + response);
						if (!VolleyRequestParams.isResultUnableData(response)) {
							try {
								JSONObject object = new JSONObject(response);
								String signStatus = object
										.optString("sign_status");
								String signTitle = object
										.optString("sign_tips");
								if (!TextUtils.isEmpty(signStatus)
										&& signStatus.equals("0")) {
									mSignlayout.setVisibility(View.VISIBLE);
									mSignTitle.setText(signTitle);
								} else {
									mSignlayout.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e(TAG, error != null
								&& !TextUtils.isEmpty(error.getErrMsg()) ? error
								.getErrMsg() : res
								.getString(R.string.error_no_netWord));
					}
				});
		addRequest("ResideMenu_checkSignInfo", request);
	}

	/**
	 * A pull from the top also reloads the header children and asks the parent to refresh its
	 * messages. Other refresh modes, such as loading more from the bottom, skip both.
	 */
	@Override
	public void doRefresh() {
		super.doRefresh();
		if (mListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			doRefreshBanner();
			// The parent is set only through setParentFragment, so it may be null.
			if (mParentFragment != null) {
				mParentFragment.refreshMsgs();
			}
		}
	}

	@Override
	public void doRefreshBanner() {
		banner.refreshBanner();
		imageFragment.refreshImages();
		mVideoRecommendFragment.refreshLive();
	}

	/**
	 * Types 0 and 3 are chained through the star request; for example, doGetData(0) leads to
	 * doGetOrderStars(0), which then calls doGetVedios(0). Every other type fetches tutorials
	 * directly.
	 */
	@Override
	public void doGetData(final int type) {
		if (type == 0 || type == 3) {
			doGetOrderStars(type);
		} else {
			doGetVedios(type);
		}
	}

	private void doGetVedios(final int type) {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.beauty-host.example/api/course/commendList/");
		// Uses page and count from the base class; the response and error listeners also come from
		// the base class.
		vrp.addParam("page", String.valueOf(page));
		vrp.addParam("count", count);
		StringRequest request = new StringRequest(StringRequest.Method.GET, vrp.getUrl(),
				getResponseListener(type, false,
						res.getString(R.string.error_no_data)),
				getErrorListener(type));
		addRequest("RecommendFragment_DoGetData", request);
	}

	// Loads the subscribed stars first, then the tutorial list, whatever the outcome
	private void doGetOrderStars(final int type) {
		// Built on its own VolleyRequestParams instance rather than through getInstance().
		VolleyRequestParams vrp = new VolleyRequestParams();
		vrp.setHost("http://app.beauty-host.example/api/teacher/homelist/");
		vrp.addParam("page", String.valueOf(starPage));
		vrp.addParam("count", starCount);
		vrp.addParam("order", "subscribe");
		StringRequest stringRequest = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The stars are cleared first, so an unusable or empty response leaves no
						// stars from the earlier load.
						stars.clear();
						if (!VolleyRequestParams.isResultUnableData(response)) {
							List<SquareVstarInfo> tempStars = PaseJsonUtil
									.paseSquareVstar(response);
							if (tempStars != null && !tempStars.isEmpty()) {
								stars.addAll(tempStars);
							}
						}
						// The tutorial request is issued on both success and error, so a failed
						// star call never blocks the list.
						doGetVedios(type);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stars.clear();
						doGetVedios(type);
					}
				});
		addRequest("RecommendFragment_doGetOrderStars", stringRequest);
	}

	/**
	 * Appends the parsed page and then attaches the stars. The index is based on the whole
	 * accumulated list, not on this page alone: with 12 items the stars go to index 8, and with 5
	 * items they go to index 4. judgeLoadmoreStae is called even when the parse gives null or
	 * nothing.
	 */
	@Override
	protected void handleDataSuccess(String json, int type) {
		List<TutorialListInfo> temp = PaseJsonUtil
				.paseRecommentTutorial(json);
		if (temp != null && !temp.isEmpty()) {
			tutorialList.addAll(temp);

			// Attach the stars to the ninth item, or to the last one if the list is short
			if (!stars.isEmpty()) {
				if (tutorialList.size() >= 10) {
					tutorialList.get(8).setStars(stars);
				} else {
					tutorialList.get(tutorialList.size() - 1).setStars(stars);
				}
			}
			mTutorisAdapter.notifyDataSetChanged();
		}
		judgeLoadmoreStae(temp);
	}

	@Override
	protected void handleLoadmoreSuccess(String json) {
	}

	/**
	 * Only the tutorials are cleared here; the stars are reset by the next star response.
	 */
	@Override
	protected void clearData() {
		tutorialList.clear();
	}


}
