/*
 * Gathers one third-party sign-in result: the platform's openid, unionid and tokenId, plus profile
 * fields, all as strings with plain accessors and no checks.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 第三方登录资料 read from the ShareSDK platform. type names the platform.
 */
public class ThirdLoginEntity {
	private String type;
	private String openid;
	/**
	 * Like every field here it is null until set, and nothing forces openid and unionid to be
	 * filled together.
	 */
	private String unionid;
	/**
	 * tokenId is held as a plain string and returned as is; this class neither refreshes nor
	 * validates it.
	 */
	private String tokenId;
	private String nickname;
	private String headimgurl;
	/**
	 * sex stays in the platform's own string form; no mapping happens here.
	 */
	private String sex;
	private String country;
	private String province;
	private String city;
	private String language;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

}
