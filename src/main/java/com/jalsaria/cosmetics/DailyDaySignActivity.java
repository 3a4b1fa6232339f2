/*
 * Shows the daily sign-in screen: profile, diamond and balance figures, this week's sign log, the
 * next-level upgrade offer and a welfare list. onCreate fetches the info through doGetData and the
 * list through doGetWelfareList. getDataSuccess fills the views and sets the isSign and
 * isCanUpdate flags that gate the sign and upgrade buttons in onClick. A successful sign or
 * upgrade refetches both, with type 3 for the info request, which copies the diamond count into
 * the cached UserInfo and posts a RichEvent. The load dialog shown by those actions is dismissed
 * by the follow-up doGetData response.
 */
package com.jalsaria.cosmetics;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.adapter.SignDateAdapter;
import com.jalsaria.cosmetics.adapter.WelfareAdapter;
import com.jalsaria.cosmetics.dialog.CustomDialog;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.DailySignInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.WelFareEntity;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.entity.event.RichEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.UnScrollGridView;
import com.jalsaria.cosmetics.view.UnScrollListView;
import com.jalsaria.image.util.ImageLoaderOption;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DailyDaySignActivity extends BaseSwipeBackFragmentActivity
		implements View.OnClickListener {
	private TextView userMoneyTv;
	private ImageView headImage;
	private ImageView updateBg;
	private TextView userNameTv;
	private TextView userMasonryTv;
	private TextView userLevelTv;
	private TextView updateContentTv;
	private TextView updateMasonryTv;
	private Button updateBtn;
	private UnScrollGridView mDateGridView;
	private SignDateAdapter mDateAdapter;
	private TextView signContentTv;
	private Button signBtn;
	private List<String> mDateList;
	private String userLevel;
	private LoadDialog mLoadDialog;
	private LinearLayout mLoadLayout;
	private View blackView;
	/**
	 * True once today's sign-in is recorded, that is for any sign_status other than "0"; while it
	 * is true, tapping the sign button does nothing.
	 */
	private boolean isSign = false;
	/**
	 * Set when the diamond count reaches the upgrade cost; it gates the upgrade confirmation
	 * dialog.
	 */
	private boolean isCanUpdate = false;
	/**
	 * Level icons indexed by degree minus one, as computed by getLevel; the six entries cover
	 * degrees 1 to 6.
	 */
	private int[] levleId = { R.drawable.icon_level1,
			R.drawable.icon_level2, R.drawable.icon_level3,
			R.drawable.icon_level4, R.drawable.icon_level5,
			R.drawable.icon_level6 ,};
	private UnScrollListView mListView;
	private WelfareAdapter adapter;
	/**
	 * Backing list shared with WelfareAdapter and refreshed in place, so the adapter sees new rows
	 * after notifyDataSetChanged.
	 */
	private List<WelFareEntity> welfares = new ArrayList<WelFareEntity>();
	private TextView mWelTextView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_dailyday_sign);
		findToolbar();
		getSupportActionBar().setTitle(res.getString(R.string.title_day_sign));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ViewGroup view=(ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		initView();
		doGetData(0);
		doGetWelfareList();
	}

	private void initView() {
		initBlackView();
		mLoadLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mLoadDialog = new LoadDialog(this);
		mDateGridView = (UnScrollGridView) ViewFinder.findViewById(this, R.id.sign_date);
		// A transparent selector, so tapped date cells show no highlight.
		mDateGridView.setSelector(new ColorDrawable(0));
		mDateList = new ArrayList<String>();
		mDateAdapter = new SignDateAdapter(this, mDateList);
		mDateGridView.setAdapter(mDateAdapter);
		userMoneyTv = (TextView) ViewFinder.findViewById(this, R.id.sign_money_number);
		headImage = (ImageView) ViewFinder.findViewById(this, R.id.sign_user_head);
		updateBg = (ImageView) ViewFinder.findViewById(this, R.id.update_level_image);
		userNameTv = (TextView) ViewFinder.findViewById(this, R.id.sign_user_name);
		userMasonryTv = (TextView) ViewFinder.findViewById(this, R.id.sign_masonry_number);
		userLevelTv = (TextView) ViewFinder.findViewById(this, R.id.update_level);
		updateContentTv = (TextView) ViewFinder.findViewById(this, R.id.update_level_content);
		updateMasonryTv = (TextView) ViewFinder.findViewById(this, R.id.update_level_up_use);
		signContentTv = (TextView) ViewFinder.findViewById(this, R.id.sign_content);
		signBtn = (Button) ViewFinder.findViewById(this, R.id.sign_btn);
		updateBtn = (Button) ViewFinder.findViewById(this, R.id.update_level_btn);
		mListView = (UnScrollListView) ViewFinder.findViewById(this, R.id.wel_listview);
		mWelTextView = (TextView) ViewFinder.findViewById(this, R.id.welfare_content);
		adapter = new WelfareAdapter(this, welfares);
		mListView.setAdapter(adapter);
		signBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
	}

	private void initBlackView() {
		// Placeholder shown when loading fails; tapping it retries the info request with type 0.
		blackView = findViewById(R.id.blank_view_main);
		TextView blackTv = (TextView) findViewById(R.id.blank_text);
		blackTv.setText(getResources().getString(R.string.black_content));
		blackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doGetData(0);
			}
		});
	}

	// 标志 0 首次或无网络刷新 3 签到或升级成功后刷新
	public void doGetData(final int type) {
		// The shared VolleyRequestParams instance gets its host right before getUrl reads it, so
		// the two calls belong together.
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.beautyapp.example/api/usersignin/getmyinfo/");
		StringRequest request = new StringRequest(Request.Method.GET,
				vrp.getUrl(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Either response hides the initial loading layout and dismisses any load
						// dialog left by doSign or doUpdate. Unusable data shows the placeholder
						// instead of filling the views.
						mLoadLayout.setVisibility(View.GONE);
						mLoadDialog.dismiss();
						if (!VolleyRequestParams.isResultUnableData(response)) {
							getDataSuccess(response, type);
							blackView.setVisibility(View.GONE);
						} else {
							blackView.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						blackView.setVisibility(View.VISIBLE);
						mLoadLayout.setVisibility(View.GONE);
						mLoadDialog.dismiss();
					}
				});
		addRequest("DailyDaySignActivity_doGetData", request);
	}

	private void getDataSuccess(String json, int type) {
		DailySignInfo info = PaseJsonUtil.paseDailySignInfo(json);
		final UserInfo userInfo = UIApplication.getInstance().getUserInfo();
		if (info != null) {
			userLevel = info.getDegree();
			if (userInfo != null) {
				String s = userInfo.getAvatar();
				// Avatars from the image host checked here get "!appavatar" appended before
				// loading; all others load as given.
				if (userInfo.getAvatar().startsWith("http://img.imagehost.example")) {
					s += "!appavatar";
				}
				UIApplication.mImageLoader.displayImage(s, headImage,
						ImageLoaderOption.getHeaderCircleOption());
				userNameTv.setText(userInfo.getNickname());
			}
			userMasonryTv.setText(info.getDiamond());
			userMoneyTv.setText("￥" + info.getBalance());
			updateBg.setImageURI(Uri.parse(info.getUpgrade_pic()));
			UIApplication.mImageLoader
					.displayImage(info.getUpgrade_pic(), updateBg,
							ImageLoaderOption.getDefaultOption());
			updateContentTv.setText(info.getUpgrade_title());
			updateMasonryTv
					.setText(res.getString(R.string.sign_use)
							+ info.getUpgrade_diamond()
							+ res.getString(R.string.sign_diamond));
			signContentTv.setText(info.getContinue_award_text());
			mDateList.clear();
			mDateList.addAll(info.getWeek_sign_log());
			mDateAdapter.notifyDataSetChanged();
			// Only sign_status "0" keeps the button active and shows the reward, so sign_diamond 5
			// gives the sign label plus "+5". Null or any other value shows the finished style and
			// sets isSign.
			if (info.getSign_status() != null
					&& info.getSign_status().equals("0")) {
				signBtn.setText(res.getString(R.string.sign) + "+"
						+ info.getSign_diamond());
				signBtn.setBackgroundResource(R.drawable.sign_btn);
				signBtn.setTextColor(Color.WHITE);
				isSign = false;
			} else {
				signBtn.setBackgroundResource(R.drawable.sign_n);
				signBtn.setTextColor(0xFFFF4666);
				signBtn.setText(res.getString(R.string.suer_sign_over));
				isSign = true;
			}
			// The index comes from getLevel: degree "3" gives 2, which is icon_level3. Degree "7"
			// gives 6, which fails the length check and leaves the icon unchanged.
			if (levleId.length > getLevel(info.getDegree())) {
				DisplayUtil.setTextViewDrawable(this, userLevelTv,
						levleId[getLevel(info.getDegree())],
						2);
			}
			// Counts are compared as integers through Utility.stringToIntger. With an upgrade cost
			// of 100, 120 diamonds enable the upgrade and 80 disable it.
			if (Utility.stringToIntger(info.getDiamond()) >= Utility
					.stringToIntger(info.getUpgrade_diamond())) {
				isCanUpdate = true;
				updateBtn.setBackgroundResource(R.drawable.login_sure_btn);
			} else {
				isCanUpdate = false;
				updateBtn.setBackgroundResource(R.drawable.sign_update_n);
			}
			// Only refreshes after a sign or upgrade copy the new diamond count into the cached
			// UserInfo and announce it on the default EventBus.
			if (type == 3) {
				if (userInfo != null) {
					userInfo.setDiamond(info.getDiamond());
				}
				EventBus.getDefault().post(new RichEvent());
			}
		}
	}

	/**
	 * Turns a one-based degree string into an array index, with empty or null giving 0.
	 * Integer.valueOf throws NumberFormatException for a degree that is not numeric.
	 */
	private int getLevel(String levle) {
		return TextUtils.isEmpty(levle) ? 0 : Integer.valueOf(levle) - 1;
	}

	
	/**
	 * The URL-only StringRequest constructor sends a GET. Gson needs the TypeToken to keep the
	 * List<WelFareEntity> element type.
	 */
	public void doGetWelfareList() {
		StringRequest request = new StringRequest(
				"http://app.beautyapp.example/api/welfare/list/",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!VolleyRequestParams.isResultUnableData(response)) {
							Type type = new TypeToken<List<WelFareEntity>>() {
							}.getType();
							List<WelFareEntity> wels = new Gson().fromJson(response, type);
							// A non-empty list replaces the old rows. An empty, null, unusable or
							// failed response hides the list and shows the text view instead,
							// leaving any old rows in place but hidden.
							if (wels != null && !wels.isEmpty()) {
								welfares.clear();
								welfares.addAll(wels);
								mListView.setVisibility(View.VISIBLE);
								mWelTextView.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							} else {
								mListView.setVisibility(View.GONE);
								mWelTextView.setVisibility(View.VISIBLE);
							}
						} else {
							mListView.setVisibility(View.GONE);
							mWelTextView.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.setVisibility(View.GONE);
						mWelTextView.setVisibility(View.VISIBLE);
					}
				});
		addRequest("DailyDaySignActivity_doGetWelfareList", request);
	}
	
	
	/**
	 * On success the load dialog stays up until the chained doGetData(3) response dismisses it;
	 * only a failure dismisses it here.
	 */
	private void doSign() {
		mLoadDialog.show();
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.beautyapp.example/api/usersignin/signin/");
		StringRequest request = new StringRequest(Request.Method.GET,
				vrp.getUrl(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						doGetData(3);
						doGetWelfareList();
						EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.SIGN_SUCESS, "main_sign_sucess"));
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadDialog.dismiss();
						ToastUtil
								.show(res.getString(R.string.error_sign));
					}
				});
		addRequest("MyFavoriteActivity_doGetTutorialListData", request);
	}

	private void doUpdate() {
		mLoadDialog.show();
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://app.beautyapp.example/api/usersignin/upgrade/");
		StringRequest request = new StringRequest(Request.Method.GET,
				vrp.getUrl(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						doGetData(3);
						doGetWelfareList();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadDialog.dismiss();
						// Prefers the error's own message and falls back to the generic upgrade
						// error string.
						if (error != null
								&& !TextUtils.isEmpty(error.getErrMsg())) {
							ToastUtil.show(error.getErrMsg());
						} else {
							ToastUtil
									.show(res
											.getString(R.string.error_update_level));
						}
					}
				});
		addRequest("MyFavoriteActivity_doGetTutorialListData", request);
	}

	private void showUpdateDialog() {
		// The tip names the level after the current one, so userLevel "2" gives "3".
		final String lv = String.valueOf(Utility.stringToIntger(userLevel) + 1);
		final CustomDialog updateDialog = new CustomDialog(this);
		updateDialog.setTip(res.getString(R.string.sure_update_to) + lv + res.getString(R.string.sure_update_vip));
		updateDialog.setSureListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirm closes the dialog before starting the upgrade, while cancel only closes
				// it.
				updateDialog.dismiss();
				doUpdate();
			}
		});
		updateDialog.setCancleListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				updateDialog.dismiss();
			}
		});
		updateDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while the matching flag is off, so no request goes out for a day
		// already signed or an upgrade the diamonds can't cover.
		switch (v.getId()) {
		case R.id.update_level_btn:
			if (isCanUpdate) {
				showUpdateDialog();
			}
			break;
		case R.id.sign_btn:
			if (!isSign) {
				doSign();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Requests garbage collection and any pending finalization once the activity is torn down.
		super.onDestroy();
		System.gc();
		System.runFinalization();
	}
}
