/*
 * Shows one scheduled live entry, passed as the Parcelable extra "user_live_data": avatar,
 * nickname and start time. For status "3" it also shows a countdown or a day count. On create it
 * asks the server whether this client has subscribed to the entry, which can set isOrder. The
 * order button then subscribes or unsubscribes, or, once the status is "10", opens LiveActivity.
 * When the countdown ends, the status becomes "10" and a LiveEvent is posted so LiveMoreActivity
 * and LiveRecommendFragment update their copy of the entry. The share button fetches the share
 * configuration and opens a popup.
 */
package com.jalsaria.cosmetics.live;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.dao.ShareDao;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.entity.UserLiveEntity;
import com.jalsaria.cosmetics.entity.event.LiveEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.Constants;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import de.greenrobot.event.EventBus;

public class LiveTimeDialogActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Read from the intent in onCreate before initView, which uses it straight away.
	 */
	private UserLiveEntity userLiveEntity ;
	
	private DialogDownTimer mDownTimer ;
	
	private ImageView mImageView ;
	
	private TextView mTimeTextView ;
	
	private TextView mNameTextView ;
	
	private Button mOrderButton ;
	
	private Button mShareButton ;
	
	/**
	 * True once the subscription-status check answers "1", then flipped after each successful
	 * subscribe or unsubscribe request. It selects both the endpoint and the button label.
	 */
	private boolean isOrder ;
	
	private final static String TAG = "LiveTimeDialogActivity" ;
	
	private ShareConfig mShareConfig ;
	
	private ShareDao mShareDao ;
	
	private LoadDialog mLoadDialog ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_time);
		FontManager.changeFonts((ViewGroup) ViewFinder.findViewById(this, R.id.main));
		userLiveEntity = getIntent().getParcelableExtra("user_live_data") ;
		initView() ;
		doIsSubscribe() ;
	}

	private void initView(){
		mTimeTextView = (TextView) ViewFinder.findViewById(this, R.id.live_time) ;
		mNameTextView = (TextView) ViewFinder.findViewById(this, R.id.live_user_name) ;
		mImageView = (ImageView) ViewFinder.findViewById(this, R.id.user_head) ;
		mOrderButton = (Button) ViewFinder.findViewById(this, R.id.live_order) ;
		mShareButton = (Button) ViewFinder.findViewById(this, R.id.live_share) ;
		mTimeTextView.setText(Dateutil.parseTimeByFormat("HH:mm:ss", userLiveEntity.getStart_time())) ;
		if ("3".equals(userLiveEntity.getStatus())) {
			// start_time is treated as seconds: downTime is start_time minus (now in seconds plus
			// Constants.DIF_TIME). Example: start_time 103600 with an adjusted now of 100000 gives
			// 3600, which starts a 3,600,000 ms timer ticking each second.
			long time = System.currentTimeMillis() / 1000;
			long local = time + Constants.DIF_TIME;
			long downTime = Integer.parseInt(userLiveEntity.getStart_time()) - local;
			// Below 86400 seconds (one day) a countdown runs. A start time already passed gives a
			// negative downTime, and Android's CountDownTimer calls onFinish at once for a
			// non-positive duration.
			if (downTime < 86400) {
				mDownTimer = new DialogDownTimer(downTime * 1000, 1000);
				mDownTimer.start();
			} else {
				// Whole days are truncated: 172800 seconds shows 2, and 100000 seconds (about 1.16
				// days) shows 1.
				int day = (int) (downTime / 3600.0 / 24.0);
				mTimeTextView.setText(day + "天");
			}
			
		}
		findViewById(R.id.close_layout).setOnClickListener(this);
		findViewById(R.id.live_close).setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		mOrderButton.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(userLiveEntity.getAvatar(),"!appavatar"), mImageView, ImageLoaderOption.getHeaderCircleOption());
		mNameTextView.setText(userLiveEntity.getNickname()) ;
	}
	
	/**
	 * Created lazily and reused by both the subscribe and share requests.
	 */
	private void initLoadDialog(){
		if (mLoadDialog == null) {
			mLoadDialog = new LoadDialog(this) ;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks and keeps onFinish from changing views or posting a
		// LiveEvent after the activity is gone.
		if(mDownTimer!=null){
			LogUtil.w(TAG, "-- CountDownTimer cancle --") ;
			mDownTimer.cancel() ;
		}
		if (mLoadDialog != null) {
			mLoadDialog.dismiss() ;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_layout:
		case R.id.live_close:
			finish() ;
			break ;
		case R.id.user_head:
			Intent intent = new Intent(this, UserInfoActivity.class) ;
			intent.putExtra("uid", userLiveEntity.getUid()) ;
			startActivity(intent) ;
			break ;
		case R.id.live_order:
			// Status "10" opens LiveActivity for this live_id and uid and closes the dialog. Any
			// other status toggles the subscription, but only when isAlreadyLogined returns true.
			if ("10".equals(userLiveEntity.getStatus())) {
				Intent i = new Intent() ;
				i.setClass(this, LiveActivity.class) ;
				i.putExtra("live_id", userLiveEntity.getLive_id()) ;
				i.putExtra("uid", userLiveEntity.getUid()) ;
				startActivity(i) ;
				finish() ;
			}else {
				if(isAlreadyLogined()){
					doOrderUser() ;
				}
			}
			break ;
		case R.id.live_share:
			doGetShareInfo() ;
			break ;
		}
	}
	
	
	/**
	 * An inner (non-static) class, because onTick and onFinish update this activity's views and
	 * its userLiveEntity.
	 */
	class DialogDownTimer extends CountDownTimer {

		public DialogDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each part is padded to two digits. Example: 3725 seconds gives 1, 2 and 5, shown as
			// 01:02:05. Because the timer only runs below 86400 seconds, the hour part stays at
			// most 23.
			long downTime = millisUntilFinished / 1000;
			String hour = downTime / 3600 + "";
			String min = (downTime % 3600) / 60 + "";
			String sec = downTime % 60 + "";
			if (hour.length() == 1) {
				hour = "0" + hour;
			}
			if (min.length() == 1) {
				min = "0" + min;
			}
			if (sec.length() == 1) {
				sec = "0" + sec;
			}
			LogUtil.w(TAG, hour + ":" + min + ":" + sec) ;
			mTimeTextView.setText(hour + ":" + min + ":" + sec);
		}

		@Override
		public void onFinish() {
			// Switches the order button to its watch style and hides sharing. Setting status "10"
			// makes the next order-button click open LiveActivity.
			ColorStateList cl = res.getColorStateList(R.color.pink_white_selector_done);
			mOrderButton.setTextColor(cl);
			mOrderButton.setText(res.getString(R.string.live_see));
			mOrderButton.setBackgroundResource(R.drawable.live_btn_selector_done);
			mShareButton.setVisibility(View.GONE);
			userLiveEntity.setStatus("10");
			mTimeTextView.setText("00:00:00") ;
			LiveEvent le = new LiveEvent() ;
			le.setUserLiveEntity(userLiveEntity);
			// Lets LiveMoreActivity and LiveRecommendFragment mark their own entry with the same
			// live_id as "10".
			EventBus.getDefault().post(le);
		}
	}
	
	public void doIsSubscribe(){
		if (userLiveEntity!=null) {
			VolleyRequestParams vrp =  new VolleyRequestParams() ;
			vrp.setHost("http://app.beautylive.example/api/user/getnoticestatus/") ;
			vrp.addParam("source_type", "1") ;
			vrp.addParam("source_id", userLiveEntity.getLive_id()) ;
			vrp.addParam("client_id", UIApplication.getInstance().getClient_id()) ;
			LogUtil.w(TAG, "---clientID == "+UIApplication.getInstance().getClient_id()) ;
			StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if(!VolleyRequestParams.isResultUnableData(response)){
						// Skipped once the status is "10", so a late reply cannot put the
						// subscribed label back after the countdown has finished. Only a body of
						// exactly "1" sets isOrder.
						if(!"10".equals(userLiveEntity.getStatus())){
						if("1".equals(response)){
							isOrder = true ;
							mOrderButton.setText(res.getString(R.string.live_orde_cancelr));
						}}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
			addRequest("LiveTimeDialogActivity_doIsSubscribe", request) ;
		}
	}
	
	
	private void doOrderUser() {
		if (userLiveEntity == null) {
			ToastUtil.show(res.getString(R.string.error_no_msg));
		} else {
			initLoadDialog();
			mLoadDialog.show();
			VolleyRequestParams vrp = VolleyRequestParams.getInstance();
			// Not yet subscribed calls the notice endpoint; already subscribed calls unnotice.
			if (!isOrder) {
				vrp.setHost("http://app.beautylive.example/api/user/notice/");
			} else {
				vrp.setHost("http://app.beautylive.example/api/user/unnotice/");
			}
			vrp.addParam("source_type", "1");
			vrp.addParam("source_id", userLiveEntity.getLive_id());
			vrp.addParam("client_id", UIApplication.getInstance().getClient_id());
			StringRequest request = new StringRequest(StringRequest.Method.GET, vrp.getUrl(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							mLoadDialog.dismiss();
							// Any successful response counts as done: the label changes first,
							// then isOrder flips. Example: isOrder false shows the cancel label
							// and becomes true.
							if (!isOrder) {
								mOrderButton.setText(res.getString(R.string.live_orde_cancelr));
							} else {
								mOrderButton.setText(res.getString(R.string.live_order));
							}
							isOrder = !isOrder;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadDialog.dismiss();
							String msg;
							// With no error object, the message is chosen by isOrder; otherwise
							// the error's own message is shown.
							if (error == null) {
								if (!isOrder) {
									msg = res.getString(R.string.order_cancle_fail_live);
								} else {
									msg = res.getString(R.string.order_cancle_failed_live);
								}
							} else {
								msg = error.getErrMsg();
							}
							ToastUtil.show(msg);
						}
					});
			addRequest("LiveTimeDialogActivity_doOrderOrUnorder", request) ;
		}
	}
	
	private void doGetShareInfo(){
		initLoadDialog();
		mLoadDialog.show() ;
		VolleyRequestParams vrp = new VolleyRequestParams() ;
		vrp.setHost("http://app.beautylive.example/api/live/getshareconfig/") ;
		vrp.addParam("live_id", userLiveEntity.getLive_id()) ;
		StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mLoadDialog.dismiss();
				if (!VolleyRequestParams.isResultUnableData(response)) {
					mShareConfig = PaseJsonUtil.parseShareConfig(response)   ;
					// Built with an empty prefix and suffix and setRemoveCollect(true), then
					// marked as a live share using the config's link_url before the popup opens at
					// the root view.
					mShareDao = new ShareDao.Builder()
					.setContext(LiveTimeDialogActivity.this)
					.setShareConfig(mShareConfig)
					.setSharePrefix("")
					.setShareSuffix("").setRemoveCollect(true).build();
					mShareDao.setLive(true) ;
					mShareDao.setLiveUrl(mShareConfig.getLink_url()) ;
					mShareDao.showPopupWindow(findViewById(R.id.main));
				} else {
					// Unusable data shows the no-data message instead of the popup; the loading
					// dialog is dismissed in every case.
					ToastUtil.show(res.getString(R.string.no_data));
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadDialog.dismiss() ;
				ToastUtil.show(Utility.getStringByError(error));
			}
		}) ;
		addRequest("LiveTimeDialogActivity_doGetShareInfo", request) ;
	}
	
		
}
