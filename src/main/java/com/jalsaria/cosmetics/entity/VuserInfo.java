/*
 * Bundles one profile page's data: identity and display fields, follow state, counters, earnings
 * and Alipay details, plus a nested ShareConfig. Every value is a string except vip, an int, and
 * share_config, an object. Each is reached through a plain getter and setter with no checks or
 * conversion.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 达人主页信息. subscribe_status and is_subscribe are "1" when followed; vip 2 is certified.
 */
public class VuserInfo {
	private String uid;
	private String nickname;
	private String avatar;
	private String signature;
	private String auth_text;
	private String grade;
	/**
	 * An int, unlike the string flags below, so compare it numerically, e.g. getVip() == 2.
	 */
	private int vip;
	private String background_image;
	/**
	 * Two separate string fields; this class never keeps them in step, so setting one leaves the
	 * other unchanged. Compare with equals("1"), since == on strings tests identity.
	 */
	private String is_subscribe;
	private String subscribe_status;
	/**
	 * Counts are strings; Integer.parseInt throws NumberFormatException on null or on non-numeric
	 * text such as "1.2k".
	 */
	private String subscribe_count;
	private String fans_count;
	private String course_count;
	private String money_count;
	private String balance;
	private String alipay_account;
	private String alipay_name;
	/**
	 * Held by reference; getShare_config returns null until something sets it.
	 */
	private ShareConfig share_config;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAuth_text() {
		return auth_text;
	}

	public void setAuth_text(String auth_text) {
		this.auth_text = auth_text;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getBackground_image() {
		return background_image;
	}

	public void setBackground_image(String background_image) {
		this.background_image = background_image;
	}

	public String getIs_subscribe() {
		return is_subscribe;
	}

	public void setIs_subscribe(String is_subscribe) {
		this.is_subscribe = is_subscribe;
	}

	public String getSubscribe_status() {
		return subscribe_status;
	}

	public void setSubscribe_status(String subscribe_status) {
		this.subscribe_status = subscribe_status;
	}

	public String getSubscribe_count() {
		return subscribe_count;
	}

	public void setSubscribe_count(String subscribe_count) {
		this.subscribe_count = subscribe_count;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getCourse_count() {
		return course_count;
	}

	public void setCourse_count(String course_count) {
		this.course_count = course_count;
	}

	public String getMoney_count() {
		return money_count;
	}

	public void setMoney_count(String money_count) {
		this.money_count = money_count;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getAlipay_account() {
		return alipay_account;
	}

	public void setAlipay_account(String alipay_account) {
		this.alipay_account = alipay_account;
	}

	public String getAlipay_name() {
		return alipay_name;
	}

	public void setAlipay_name(String alipay_name) {
		this.alipay_name = alipay_name;
	}

	public ShareConfig getShare_config() {
		return share_config;
	}

	public void setShare_config(ShareConfig share_config) {
		this.share_config = share_config;
	}

}
