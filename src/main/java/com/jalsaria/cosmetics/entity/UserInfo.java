/*
 * Holds the signed-in user's full profile as 24 strings, each stored and returned unchanged by its
 * accessor pair, with nothing parsed, checked or derived. Location comes as pairs of id and name,
 * and the diamond, money and follower figures are text, so any numeric use needs parsing first.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 登录用户信息 (my/getinfo). role "2" marks a vstar; counts and amounts are strings.
 */
public class UserInfo {
	/**
	 * _id and uid are separate fields, and setting one leaves the other untouched.
	 */
	private String _id;
	private String uid;
	/**
	 * sso is held as plain text and returned as is; this class neither checks nor refreshes it.
	 */
	private String sso;
	private String nickname;
	private String avatar;
	private String mobile;
	private String sex;
	private String birthday;
	/**
	 * Each id sits beside its name and the two are set separately, so changing province_id alone
	 * leaves the old province name in place.
	 */
	private String province_id;
	private String province;
	private String city_id;
	private String city;
	private String qq;
	private String skin_type;
	private String skin_symptom;
	private String signature;
	/**
	 * Test it with "2".equals(getRole()), so an unset role gives false rather than a
	 * NullPointerException.
	 */
	private String role;
	private String grade;
	/**
	 * diamond, balance and wallet are text: "10" + "5" gives "105". Parse each before doing sums,
	 * and use a decimal type if the text can hold a fraction.
	 */
	private String diamond;
	private String balance;
	private String wallet;
	/**
	 * follow_count and fans_count need parsing before comparison, because as strings "9" orders
	 * after "10".
	 */
	private String follow_count;
	private String fans_count;
	private String background_image;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSso() {
		return sso;
	}

	public void setSso(String sso) {
		this.sso = sso;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSkin_type() {
		return skin_type;
	}

	public void setSkin_type(String skin_type) {
		this.skin_type = skin_type;
	}

	public String getSkin_symptom() {
		return skin_symptom;
	}

	public void setSkin_symptom(String skin_symptom) {
		this.skin_symptom = skin_symptom;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getDiamond() {
		return diamond;
	}

	public void setDiamond(String diamond) {
		this.diamond = diamond;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getWallet() {
		return wallet;
	}

	public void setWallet(String wallet) {
		this.wallet = wallet;
	}

	public String getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getBackground_image() {
		return background_image;
	}

	public void setBackground_image(String background_image) {
		this.background_image = background_image;
	}

}
