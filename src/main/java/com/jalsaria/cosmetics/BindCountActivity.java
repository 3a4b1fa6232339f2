/*
 * Shows which sign-in accounts (phone, WeChat, Weibo, QQ) are linked to the current user, and lets
 * the user link or unlink each one. On create it fetches the bind list from the server and parses
 * it with Gson into bindInfo. setBind then paints each row as bound or unbound. Clicks go through
 * onClick to a per-platform method. That method either starts third-party authorization through
 * ThirdLoginDao and posts the result to the bind endpoint, or, when an id is already stored, asks
 * for confirmation and posts an unbind. Each successful bind or unbind, and each phone-bind event,
 * fetches the list again, so the rows follow the server.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jalsaria.cosmetics.dao.ThirdLoginDao;
import com.jalsaria.cosmetics.dialog.CustomDialog;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.ThirdLoginEntity;
import com.jalsaria.cosmetics.entity.UserBindInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.BaseEvent;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.net.HttpExtra;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.ChangePwPopupWindowView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BindCountActivity extends BaseSwipeBackFragmentActivity implements OnClickListener
{
	private TextView mBindWeixinTv, mBindWeiboTv, mBindQqTv, mBindPhoneTv;
	private TextView mSetPasswordTv, mChangePasswordTv;
	private LinearLayout mLoadLayout;
	/**
	 * Last bind list parsed from the server. It is null until the first fetch succeeds, and the
	 * bind methods treat null as nothing bound.
	 */
	private UserBindInfo bindInfo;
	/**
	 * Built in onCreate on the root view and shown from the change-password row.
	 */
	private ChangePwPopupWindowView mPwPopubwindow;
	private RelativeLayout mSetPwLayout, mChangePwLayout;
   private TextView mQqZoneTv, mWechatTv;
	private View line;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcount);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		findToolbar();
		getSupportActionBar().setTitle(res.getString(R.string.bind_count));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Registered here and unregistered in onDestroy. This lets a phone bind finished in
		// BindPhoneActivity trigger a refresh through onEventMainThread.
		EventBus.getDefault().register(this);

		initView();
		// Created after initView and before the first fetch; onClick needs it non-null for the
		// change-password rows.
		mPwPopubwindow = new ChangePwPopupWindowView(this, view);
		// The loading layout stays visible until this request answers, whether with data or an
		// error.
		checkBindInfo();
	}

	private void initView() {
		mLoadLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mBindPhoneTv = (TextView) findViewById(R.id.phone_number);
		mBindWeixinTv = (TextView) findViewById(R.id.weixin_bind);
		mBindWeiboTv = (TextView) findViewById(R.id.weibo_bind);
		mBindQqTv = (TextView) findViewById(R.id.qq_bind);
		mSetPwLayout = (RelativeLayout) findViewById(R.id.set_password_layout);
		mSetPasswordTv = (TextView) findViewById(R.id.set_password_bind);
		mChangePasswordTv = (TextView) findViewById(R.id.change_password_bind);
		mChangePwLayout = (RelativeLayout) findViewById(R.id.change_password_layout);

		line = findViewById(R.id.weixin_drivice);
		mWechatTv = (TextView) ViewFinder.findViewById(BindCountActivity.this, R.id.weixin_title);
		mQqZoneTv = (TextView) ViewFinder.findViewById(BindCountActivity.this, R.id.qq_title);
		
		findViewById(R.id.phone_title).setOnClickListener(this);
		findViewById(R.id.weibo_title).setOnClickListener(this);
		mWechatTv.setOnClickListener(this);
		mQqZoneTv.setOnClickListener(this);
		mBindPhoneTv.setOnClickListener(this);
		mBindWeixinTv.setOnClickListener(this);
		mBindWeiboTv.setOnClickListener(this);
		mBindQqTv.setOnClickListener(this);
		mSetPasswordTv.setOnClickListener(this);
		mChangePasswordTv.setOnClickListener(this);
		mSetPwLayout.setOnClickListener(this);
		mChangePwLayout.setOnClickListener(this);
		
		// For the zh-tw country setting only the phone and Weibo rows remain; the WeChat and QQ
		// titles, their status texts and the divider are hidden.
		if ("zh-tw".equals(HttpExtra.getInstance().getCountry())) {
			line.setVisibility(View.GONE);
			mWechatTv.setVisibility(View.GONE);
			mQqZoneTv.setVisibility(View.GONE);
			mBindWeixinTv.setVisibility(View.GONE);
			mBindQqTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * EventBus delivers every posted BaseEvent here on the main thread. Only a MainCosmeticsEvent
	 * of type BIND_PHONE refreshes; BIND_SUCESS events are ignored here because bind and unbind
	 * already call checkBindInfo directly.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (null != event && event instanceof MainCosmeticsEvent && ((MainCosmeticsEvent) event).getType() == MainCosmeticsEvent.BIND_PHONE) {
			checkBindInfo();
		}
	}
	
	/**
	 * A null bind leaves the rows as they were. A field counts as bound when its string is
	 * non-empty, so null and an empty string both show the unbound text.
	 */
	private void setBind(UserBindInfo bind){
		if(null!= bind){
			setBindView(mBindQqTv, !TextUtils.isEmpty(bind.getQq()));
			setBindView(mBindWeiboTv, !TextUtils.isEmpty(bind.getSina()));
			setBindView(mBindWeixinTv, !TextUtils.isEmpty(bind.getWeixin()));
			setBindView(mBindPhoneTv, !TextUtils.isEmpty(bind.getMobile()));

			// The phone row is then overwritten. When bound, it shows the cached UserInfo mobile
			// if there is one, or else the generic bound text, and only change-password is
			// visible. When unbound, only set-password is visible.
			boolean bindPhone = TextUtils.isEmpty(bind.getMobile()) ? false:true;
			if(bindPhone){
				mBindPhoneTv.setTextColor(0xFF9A9A9A);
				UserInfo userInfo = UIApplication.getInstance().getUserInfo();
				if(null != userInfo && !TextUtils.isEmpty(userInfo.getMobile())){
					mBindPhoneTv.setText(userInfo.getMobile());
				}else{
					mBindPhoneTv.setText(res.getString(R.string.bind_count_over));
				}
				mSetPwLayout.setVisibility(View.GONE);
				mChangePwLayout.setVisibility(View.VISIBLE);
			}else{
				mBindPhoneTv.setText(res.getString(R.string.bind_count_never));
				mBindPhoneTv.setTextColor(0xFFFF4666);
				mSetPwLayout.setVisibility(View.VISIBLE);
				mChangePwLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Fields for platforms never started stay null. Any exception from releasing them is
			// swallowed so that unregister and super.onDestroy still run.
			ThirdLoginDao.loginDaoDestory(wechatLogic);
			ThirdLoginDao.loginDaoDestory(qqLogic);
			ThirdLoginDao.loginDaoDestory(weiboLogic);
		} catch (Exception e) {
		}
		
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Shared by all four rows. Bound and unbound each use their own string and fixed text color.
	 */
	private void setBindView(TextView bindTv, boolean isBind) {
		if (isBind) {
			bindTv.setText(res.getString(R.string.bind_count_over));
			bindTv.setTextColor(0xFF9A9A9A);
		} else {
			bindTv.setText(res.getString(R.string.bind_count_never));
			bindTv.setTextColor(0xFFFF4666);
		}
	}
	
	/**
	 * Sends a GET built with the shared VolleyRequestParams instance. A response that
	 * isResultUnableData accepts replaces bindInfo and repaints the rows. A rejected response or a
	 * network error only hides the loading layout, so any earlier bindInfo stays.
	 */
	private void checkBindInfo(){
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("http://user.beautyapp.example/api/appopenuser/getbindlist/");
		Listener<String> listener = new Listener<String>(){

			@Override
			public void onResponse(String response) {
				mLoadLayout.setVisibility(View.GONE);
				if(!VolleyRequestParams.isResultUnableData(response)){
					Gson gson = new Gson(); 
					bindInfo = gson.fromJson(response, UserBindInfo.class);
					setBind(bindInfo);
				}
			}
			
		};
		
		Response.ErrorListener error = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadLayout.setVisibility(View.GONE);
			}
		};
		
		StringRequest request = new StringRequest(vrp.getUrl(), listener, error);
		request.setTag("ResideMenu_CheckBindInfo");
		mRequests.add(request);
		VolleyDao.getRequestQueue().add(request);
	}
	
	/**
	 * Opens BindPhoneActivity only when no mobile is known. Once a mobile is bound, taps on the
	 * phone and set-password rows do nothing.
	 */
	private void bindPhone(){
		if(null== bindInfo || TextUtils.isEmpty(bindInfo.getMobile())){
			Intent intent = new Intent(BindCountActivity.this, BindPhoneActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * One login helper per platform, replaced on each new bind attempt and released in onDestroy.
	 */
	ThirdLoginDao qqLogic, weiboLogic, wechatLogic;
	
	/**
	 * Unbound QQ: any still-valid QQ account held by ShareSDK is removed, then authorization
	 * starts and its success result goes to doDataBind. Bound QQ: the confirm-and-unbind dialog
	 * opens with the stored id.
	 */
	private void bindQQ(){
		if(null == bindInfo || TextUtils.isEmpty(bindInfo.getQq())){
			if(ShareSDK.getPlatform(QQ.NAME).isValid()){
				ShareSDK.getPlatform(QQ.NAME).removeAccount();
			}
			qqLogic = new ThirdLoginDao(this);
			qqLogic.authorize(ShareSDK.getPlatform(QQ.NAME), false);
			qqLogic.setWechatLogin(new ThirdLoginDao.IThirdLogin() {
				
				@Override
				public void getThirdLoginSuccess(ThirdLoginEntity thirdLoginEntity) {
					doDataBind(thirdLoginEntity);
				}
			});
		}else{
			showUnbindDialog("qq", bindInfo.getQq());
		}
	}
	
	/**
	 * Same flow as bindQQ, using the SinaWeibo platform and the sina key.
	 */
	private void bindWeiBo(){
		if(null==bindInfo || TextUtils.isEmpty(bindInfo.getSina())){
			if(ShareSDK.getPlatform(SinaWeibo.NAME).isValid()){
				ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
			}
			weiboLogic = new ThirdLoginDao(this);
			weiboLogic.authorize(ShareSDK.getPlatform(SinaWeibo.NAME), false);
			weiboLogic.setWechatLogin(new ThirdLoginDao.IThirdLogin() {
				
				@Override
				public void getThirdLoginSuccess(ThirdLoginEntity thirdLoginEntity) {
					doDataBind(thirdLoginEntity);
				}
			});
		}else{
			showUnbindDialog("sina", bindInfo.getSina());
		}
	}
	
	/**
	 * Unlike QQ and Weibo, this builds a fresh Wechat platform object, passes true as authorize's
	 * second argument, and removes no cached account first.
	 */
	private void bindWeiXin(){
		if(null == bindInfo || TextUtils.isEmpty(bindInfo.getWeixin())){
			wechatLogic = new ThirdLoginDao(this);
			Platform plat = new Wechat(this);
			wechatLogic.authorize(plat, true);
			wechatLogic.setWechatLogin(new ThirdLoginDao.IThirdLogin() {
				
				@Override
				public void getThirdLoginSuccess(ThirdLoginEntity thirdLoginEntity) {
					doDataBind(thirdLoginEntity);
				}
			});
		}else{
			showUnbindDialog("weixin", bindInfo.getWeixin());
		}
	}
	
	/**
	 * type is qq, sina or weixin. The same key picks the dialog text, which ShareSDK account is
	 * cleared on confirm, and the type sent to the unbind endpoint. Any other key leaves the tip
	 * empty and clears no account, but still unbinds on confirm.
	 */
	private void showUnbindDialog(final String type, final String id){
		final CustomDialog dialog = new CustomDialog(this);
		String tip = "";
		if(type.equals("qq")){
			tip = res.getString(R.string.bind_count_undo_qq);
		}else if(type.equals("sina")){
			tip = res.getString(R.string.bind_count_undo_weibo);
		}else if(type.equals("weixin")){
			tip = res.getString(R.string.bind_count_undo_wechat);
		}
		dialog.setTip(tip);
		dialog.setCancleListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setSureListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// On confirm the dialog closes, ShareSDK is set to remove cookies on
				// authorization, and the platform's local account is removed before the server
				// unbind is sent.
				ShareSDK.removeCookieOnAuthorize(true);
				if(type.equals("qq")){
					if(ShareSDK.getPlatform(QQ.NAME).isValid()){
						ShareSDK.getPlatform(QQ.NAME).removeAccount();
					}
				}else if(type.equals("sina")){
					if(ShareSDK.getPlatform(SinaWeibo.NAME).isValid()){
						ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
					}
				}else if(type.equals("weixin")){
					if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
						ShareSDK.getPlatform(Wechat.NAME).removeAccount();
					}
				}
				doDataUnBind(type, id);
			}
		});
		dialog.show();
	}
	
	/**
	 * Posts the third-party result as form fields: userinfo is the whole entity serialized by
	 * Gson, and type comes from the entity. On success it toasts, refetches the list and posts
	 * BIND_SUCESS. A rejected response is silent. A network error toasts the server message, or
	 * the no-network text if there is none. A null entity posts an empty form.
	 */
	private void doDataBind(final ThirdLoginEntity entity){
		StringRequest request = new StringRequest(Request.Method.POST, "https://user.beautyapp.example/api/appopenuser/bind/", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if(!VolleyRequestParams.isResultUnableData(response)){
					ToastUtil.show(res.getString(R.string.bind_count_suc));
					checkBindInfo();
					EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.BIND_SUCESS,"bind_sucess"));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String msg = "";
				if(null!= error && !TextUtils.isEmpty(error.getErrMsg())){
					msg = error.getErrMsg();
				}else{
					msg = res.getString(R.string.error_no_netWord);
				}
				ToastUtil.show(msg);
				
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				if(null!= entity){
					map.put("userinfo", new Gson().toJson(entity));
					map.put("type", entity.getType());
				}
				return map;
			}
		};
		
		addRequest("ResideMenu_doDataBind",request);
	}
	
	/**
	 * Posts the stored platform id as unionid, with the same type key. A LoadDialog covers the
	 * screen until either callback dismisses it. On success BIND_SUCESS is posted before the
	 * refetch, the reverse of the bind order.
	 */
	private void doDataUnBind(final String type, final String id){
		final LoadDialog loadDialog = new LoadDialog(this);
		loadDialog.show();
		StringRequest request = new StringRequest(Request.Method.POST, "http://user.beautyapp.example/api/appopenuser/unbind/", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.i("dev_user", "----"+response);
				loadDialog.dismiss();
				if(!VolleyRequestParams.isResultUnableData(response)){
					ToastUtil.show(res.getString(R.string.bind_count_undo));
					EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.BIND_SUCESS,"bind_sucess"));
					checkBindInfo();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadDialog.dismiss();
				String msg = "";
				if(null!= error && !TextUtils.isEmpty(error.getErrMsg())){
					msg = error.getErrMsg();
				}else{
					msg = res.getString(R.string.error_no_netWord);
				}
				ToastUtil.show(msg);
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("unionid", id);
				map.put("type", type);
				return map;
			}
		};
		
		addRequest("ResideMenu_DoDataUnBind",request);
	}

	/**
	 * The title and status text of each row share a case, so a tap on either acts the same.
	 * Set-password goes through bindPhone because BindPhoneActivity takes the password together
	 * with the phone number.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) 
		{
			case R.id.phone_title:
			case R.id.phone_number:
			{// 绑定手机
				bindPhone();
				break;
			}
			case R.id.weixin_title:
			case R.id.weixin_bind: 
			{// 绑定微信
				bindWeiXin();
				break;
			}
			case R.id.weibo_title:
			case R.id.weibo_bind:
			{//绑定微博
				bindWeiBo();
				break;
			}
			case R.id.qq_title:
			case R.id.qq_bind:
			{// 绑定QQ
				bindQQ();
				break;
			}
			case R.id.set_password_layout:
			case R.id.set_password_bind:
			{// 设置密码
				bindPhone();
				break;
			}
			case R.id.change_password_layout:
			case R.id.change_password_bind:
			{// 修改密码
				// This row is visible only after setBind finds a bound phone.
				mPwPopubwindow.show();
				break;
			}
	
			default:
				break;
		}
	}

}
