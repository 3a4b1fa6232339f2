/*
 * Plain row of an int icon, a title and a bottom string.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 等级特权; icon is a drawable resource.
 */
public class LevelBean {
	/**
	 * Reads 0 until set, and 0 is not a valid Android resource id, so an unset icon cannot be
	 * loaded.
	 */
	private int icon;
	private String title;
	private String bottom;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBottom() {
		return bottom;
	}

	public void setBottom(String bottom) {
		this.bottom = bottom;
	}

}
