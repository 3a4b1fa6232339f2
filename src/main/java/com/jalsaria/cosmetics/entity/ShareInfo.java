package com.jalsaria.cosmetics.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分享内容 of one share target. The backend names its keys title, content and img_url (as
 * ActiveJsonDao.parseShareInfo reads them); Gson fills the fields by those names.
 */
public class ShareInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("title")
	private String share_title;
	@SerializedName("content")
	private String share_content;
	@SerializedName("img_url")
	private String share_pic;
	private String share_icon;

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getShare_pic() {
		return share_pic;
	}

	public void setShare_pic(String share_pic) {
		this.share_pic = share_pic;
	}

	public String getShare_icon() {
		return share_icon;
	}

	public void setShare_icon(String share_icon) {
		this.share_icon = share_icon;
	}

}
