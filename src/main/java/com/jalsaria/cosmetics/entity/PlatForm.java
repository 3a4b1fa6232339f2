/*
 * Pairs an icon int, a name and an id, filled by the three-argument constructor or by setters. The
 * static constants give eight fixed id values.
 */
package com.jalsaria.cosmetics.entity;

public class PlatForm {
	
    /**
     * Constants run from 1 to 8 with no gaps; nothing ties the id field to them, so any int can be
     * stored.
     */
    public static final int WEIBO = 1;
    public static final int WEIXIN = 2;
    public static final int WEIXINFRIEND = 3;
    public static final int QQZONE = 4;
    public static final int LINE = 5;
    public static final int FACEBOOK = 6;
    public static final int COLLECT = 7;
    public static final int COPY = 8;

	private int platIcon;
	private String platName;
	private int id;

	/**
	 * Leaves icon and id at 0 and the name null.
	 */
	public PlatForm() {
	}

	public PlatForm(int platIcon, String platName, int id) {
		super();
		this.platIcon = platIcon;
		this.platName = platName;
		this.id = id;
	}

	public int getPlatIcon() {
		return platIcon;
	}

	public void setPlatIcon(int platIcon) {
		this.platIcon = platIcon;
	}

	public String getPlatName() {
		return platName;
	}

	public void setPlatName(String platName) {
		this.platName = platName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
