/*
 * Describes one user action as an event: an action name fixed at construction plus optional string
 * values for money, a count and a diamond balance, and the bind info. The three ACTION_ constants
 * are the named action values, and every other field stays null until its setter runs.
 */
package com.jalsaria.cosmetics.entity.event;

import com.jalsaria.cosmetics.entity.UserBindInfo;

public class ActionEvent extends BaseEvent{
	public static final String ACTION_TAKEOFF = "action_take";
	public static final String ACTION_CHARGE = "action_charge";
	public static final String ACTION_MSGNUM_CHANGE = "action_change";
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	private String actionName, money;
	private String num;

	/**
	 * Any string is accepted, not only the ACTION_ constants, and it can be replaced later through
	 * setActionName.
	 */
	public ActionEvent(String action){
		this.actionName = action;
	}
	
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	// diamond: the new diamond balance after a sign-in, an upgrade or the credit shop.
	private String diamond;
	// userBindInfo: the bind state after an account was bound.
	private UserBindInfo userBindInfo;

	public String getDiamond() {
		return diamond;
	}

	public void setDiamond(String diamond) {
		this.diamond = diamond;
	}

	public UserBindInfo getUserBindInfo() {
		return userBindInfo;
	}

	public void setUserBindInfo(UserBindInfo userBindInfo) {
		this.userBindInfo = userBindInfo;
	}

}
