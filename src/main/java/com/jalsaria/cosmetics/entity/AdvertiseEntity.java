/*
 * Plain holder for a title and a redirect type and id, all strings; nothing here checks or
 * converts them, so readers must handle null and unknown values themselves.
 */
package com.jalsaria.cosmetics.entity;

public class AdvertiseEntity {
	private String title;
	private String redirect_type;
	private String redirect_id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRedirect_type() {
		return redirect_type;
	}

	public void setRedirect_type(String redirect_type) {
		this.redirect_type = redirect_type;
	}

	public String getRedirect_id() {
		return redirect_id;
	}

	public void setRedirect_id(String redirect_id) {
		this.redirect_id = redirect_id;
	}

}
