/*
 * Holds a profile's nickname and avatar together with balance, money count and Alipay account
 * details. All are strings behind plain getters and setters.
 */
package com.jalsaria.cosmetics.entity;

public class VstarInfo {
	private String nickname;
	private String avatar;
	/**
	 * balance and money_count are strings; parse them, for example with BigDecimal, before adding
	 * or comparing amounts.
	 */
	private String balance;
	private String money_count;
	private String alipay_account;
	private String alipay_name;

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

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getMoney_count() {
		return money_count;
	}

	public void setMoney_count(String money_count) {
		this.money_count = money_count;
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

}
