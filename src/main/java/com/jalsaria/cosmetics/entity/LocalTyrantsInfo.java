/*
 * Carries one leaderboard row as four strings behind plain accessors with no checks, and every
 * field stays null until its setter runs.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 土豪榜条目.
 */
public class LocalTyrantsInfo {
	private String uid;
	private String nickname;
	private String avatar;
	/**
	 * The total is kept as text, so parse it before ranking rows: in string order "9" sorts after
	 * "10".
	 */
	private String total_money;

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

	public String getTotal_money() {
		return total_money;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

}
