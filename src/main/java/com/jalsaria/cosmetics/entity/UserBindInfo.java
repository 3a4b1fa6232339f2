/*
 * Holds the binding state of four account kinds as strings with plain accessors.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 账号绑定状态: each field holds the bound account, empty when not bound.
 */
public class UserBindInfo {
	/**
	 * Test for both null and empty: a field that was never set is null, while the unbound case
	 * named above is the empty string.
	 */
	private String mobile;
	private String qq;
	private String sina;
	private String weixin;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSina() {
		return sina;
	}

	public void setSina(String sina) {
		this.sina = sina;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

}
