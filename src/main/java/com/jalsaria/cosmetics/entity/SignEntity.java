/*
 * Three sign-related values held as Strings with plain accessors, each null until set.
 */
package com.jalsaria.cosmetics.entity;

public class SignEntity {
	/**
	 * A String, not a boolean, so callers compare its text.
	 */
	private String sign_status;
	private String sign_tips;
	private String login_1st_time;

	public String getSign_status() {
		return sign_status;
	}

	public void setSign_status(String sign_status) {
		this.sign_status = sign_status;
	}

	public String getSign_tips() {
		return sign_tips;
	}

	public void setSign_tips(String sign_tips) {
		this.sign_tips = sign_tips;
	}

	public String getLogin_1st_time() {
		return login_1st_time;
	}

	public void setLogin_1st_time(String login_1st_time) {
		this.login_1st_time = login_1st_time;
	}

}
