/*
 * Describes one menu row as an id, a title, an icon, free text and an optional binding state, each
 * held exactly as its setter received it.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 侧边栏菜单项; icon is a drawable resource.
 */
public class MenuInfo {
	private int id;
	private String title;
	/**
	 * Defaults to 0, which Android never assigns as a resource id, so a row whose icon was never
	 * set has no drawable to load.
	 */
	private int icon;
	private String content;
	/**
	 * Null unless set; the setter keeps the passed object itself, so later changes to it show
	 * through this row.
	 */
	private UserBindInfo bindInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public UserBindInfo getBindInfo() {
		return bindInfo;
	}

	public void setBindInfo(UserBindInfo bindInfo) {
		this.bindInfo = bindInfo;
	}

}
