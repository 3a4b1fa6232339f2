/*
 * Four live statistics held as Strings with plain accessors and no checks. Each stays null until
 * set, and even counts such as praise_count are text, so callers must handle null and parse the
 * values before any arithmetic or comparison.
 */
package com.jalsaria.cosmetics.entity;

public class LiveRecordBean {
	private String online_count;
	private String view_count;
	private String wallet_total;
	private String praise_count;

	public String getOnline_count() {
		return online_count;
	}

	public void setOnline_count(String online_count) {
		this.online_count = online_count;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getWallet_total() {
		return wallet_total;
	}

	public void setWallet_total(String wallet_total) {
		this.wallet_total = wallet_total;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

}
