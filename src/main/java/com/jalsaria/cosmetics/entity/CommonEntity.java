/*
 * Flat holder for many counters, status values and settings, with plain get and set pairs and no
 * checks. Four fields are int and default to 0 when never set. The rest are Strings that stay null
 * until set, so callers that parse a count such as fans_count must handle null and non-numeric
 * text.
 */
package com.jalsaria.cosmetics.entity;

public class CommonEntity {
	/**
	 * An int, so an unset value reads as 0 and cannot be told apart from a real 0.
	 */
	private int incr_praise;
	/**
	 * From here on, counts are held as text even where they look numeric; subscribe_count below is
	 * the exception and is an int.
	 */
	private String online_count;
	private String fans_count;
	private String view_count;
	private int subscribe_count;
	/**
	 * Defaults to 0 when never set, the same as live_status below.
	 */
	private int status;
	private String user_count;
	private int live_status;
	private String config_content;
	private String comment_level;
	private String comment_id;
	private String total;
	private String week_incr_total;
	private String week_decr_total;
	/**
	 * diamond and balance are Strings, so any arithmetic on them needs parsing first.
	 */
	private String diamond;
	private String balance;
	private String sso;

	public int getIncr_praise() {
		return incr_praise;
	}

	public void setIncr_praise(int incr_praise) {
		this.incr_praise = incr_praise;
	}

	public String getOnline_count() {
		return online_count;
	}

	public void setOnline_count(String online_count) {
		this.online_count = online_count;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public int getSubscribe_count() {
		return subscribe_count;
	}

	public void setSubscribe_count(int subscribe_count) {
		this.subscribe_count = subscribe_count;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUser_count() {
		return user_count;
	}

	public void setUser_count(String user_count) {
		this.user_count = user_count;
	}

	public int getLive_status() {
		return live_status;
	}

	public void setLive_status(int live_status) {
		this.live_status = live_status;
	}

	public String getConfig_content() {
		return config_content;
	}

	public void setConfig_content(String config_content) {
		this.config_content = config_content;
	}

	public String getComment_level() {
		return comment_level;
	}

	public void setComment_level(String comment_level) {
		this.comment_level = comment_level;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getWeek_incr_total() {
		return week_incr_total;
	}

	public void setWeek_incr_total(String week_incr_total) {
		this.week_incr_total = week_incr_total;
	}

	public String getWeek_decr_total() {
		return week_decr_total;
	}

	public void setWeek_decr_total(String week_decr_total) {
		this.week_decr_total = week_decr_total;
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

	public String getSso() {
		return sso;
	}

	public void setSso(String sso) {
		this.sso = sso;
	}

}
