/*
 * Event whose int type names a user-state change, one of the constants ADD through SIGN_SUCESS,
 * optionally carrying a UserInfo for receivers. The two-argument constructor passes the message
 * text to the BaseEvent constructor.
 */
package com.jalsaria.cosmetics.entity.event;

import com.jalsaria.cosmetics.entity.UserInfo;

/**
 * 登录退出事件
 *
 */
public class MainCosmeticsEvent extends BaseEvent {
	
	public static final int ADD = 0;
	public static final int REDUCE = 1;
	public static final int LOGINSUCESS = 2;
	public static final int LOGINOUT = 3;
	public static final int GET_USERINFO = 4;
	public static final int UPDATE_USERINFO = 5;
	public static final int BIND_PHONE = 6;
	public static final int ORDER_SUCESS = 7;
	public static final int BIND_SUCESS = 8;
	public static final int SIGN_SUCESS = 9;
	
	/**
	 * Defaults to 0, the value of ADD, so an event made with the no-argument constructor reads as
	 * ADD until setType is called.
	 */
	private int type = 0;
	
	private UserInfo mUserInfo;

	public UserInfo getmUserInfo() {
		return mUserInfo;
	}

	public void setmUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	public MainCosmeticsEvent(int type, String msg) {
		super(msg);
		this.type = type;
	}
	
	public MainCosmeticsEvent() {
	}
}
