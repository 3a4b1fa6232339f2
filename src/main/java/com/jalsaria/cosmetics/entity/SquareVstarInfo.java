/*
 * Holds one person card: identity, signature, certification text and two counts, all strings set
 * and read through plain accessors.
 */
package com.jalsaria.cosmetics.entity;

public class SquareVstarInfo {
	private String uid;
	private String nickname;
	private String avatar;
	private String signature;
	private String auth_text;
	/**
	 * Both counts are text; sorting by them as strings puts "9" after "10", so parse them first.
	 */
	private String subscribe_count;
	/**
	 * money_count keeps any decimal text as given; Integer.parseInt would throw on a value like
	 * "12.5".
	 */
	private String money_count;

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

	public String getSubscribe_count() {
		return subscribe_count;
	}

	public void setSubscribe_count(String subscribe_count) {
		this.subscribe_count = subscribe_count;
	}

	public String getMoney_count() {
		return money_count;
	}

	public void setMoney_count(String money_count) {
		this.money_count = money_count;
	}
}
