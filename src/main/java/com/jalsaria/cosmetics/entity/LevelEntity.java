/*
 * Settings for a single level. All six are held as Strings with plain accessors and are null until
 * set. Numeric-looking values such as upgrade_diamond and wallet_max are text, so callers must
 * parse them and handle null or non-numeric content before comparing.
 */
package com.jalsaria.cosmetics.entity;

public class LevelEntity {
	private String grade;
	private String sign_diamond;
	private String wallet_max;
	private String setup_bg;
	private String img_count;
	/**
	 * Like the other fields, stored as text rather than as a number.
	 */
	private String upgrade_diamond;

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSign_diamond() {
		return sign_diamond;
	}

	public void setSign_diamond(String sign_diamond) {
		this.sign_diamond = sign_diamond;
	}

	public String getWallet_max() {
		return wallet_max;
	}

	public void setWallet_max(String wallet_max) {
		this.wallet_max = wallet_max;
	}

	public String getSetup_bg() {
		return setup_bg;
	}

	public void setSetup_bg(String setup_bg) {
		this.setup_bg = setup_bg;
	}

	public String getImg_count() {
		return img_count;
	}

	public void setImg_count(String img_count) {
		this.img_count = img_count;
	}

	public String getUpgrade_diamond() {
		return upgrade_diamond;
	}

	public void setUpgrade_diamond(String upgrade_diamond) {
		this.upgrade_diamond = upgrade_diamond;
	}
}
