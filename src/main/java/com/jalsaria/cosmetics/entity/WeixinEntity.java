/*
 * Holds the parameters for one WeChat Pay request as ten strings, each passed through unchanged by
 * its getter and setter.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 微信支付参数 as the server signs them.
 */
public class WeixinEntity {
	private String appid;
	private String traceid;
	private String noncestr;
	/**
	 * Named with a trailing underscore because package is a reserved word in Java and cannot name
	 * a field.
	 */
	private String package_;
	private String timestamp;
	/**
	 * app_signature, sign_method and pba_sign are stored as given. Nothing here computes or checks
	 * a signature, so changing another field through its setter does not update them.
	 */
	private String app_signature;
	private String sign_method;
	private String prepayid;
	private String partnerid;
	private String pba_sign;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getTraceid() {
		return traceid;
	}

	public void setTraceid(String traceid) {
		this.traceid = traceid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getPackage_() {
		return package_;
	}

	public void setPackage_(String package_) {
		this.package_ = package_;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getApp_signature() {
		return app_signature;
	}

	public void setApp_signature(String app_signature) {
		this.app_signature = app_signature;
	}

	public String getSign_method() {
		return sign_method;
	}

	public void setSign_method(String sign_method) {
		this.sign_method = sign_method;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPba_sign() {
		return pba_sign;
	}

	public void setPba_sign(String pba_sign) {
		this.pba_sign = pba_sign;
	}

}
