/*
 * Plain holder for star counts: login, appraise, current, next-step and the amount needed to
 * upgrade, each kept as a string with a getter and setter.
 */
package com.jalsaria.cosmetics.entity;

public class UserStudyProcessInfo {

	/**
	 * login_star : 5
	 * upgrade_need_star : 50
	 * star : 5
	 * appraise_star : 0
	 * next_step_star : 1
	 */

	private String login_star;
	/**
	 * The sample values in the Javadoc above are numbers, but every field is a String, so callers
	 * parse them and guard against null.
	 */
	private String upgrade_need_star;
	private String star;
	private String appraise_star;
	private String next_step_star;

	public String getUpgrade_need_star() {
		return upgrade_need_star;
	}

	public void setUpgrade_need_star(String upgrade_need_star) {
		this.upgrade_need_star = upgrade_need_star;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getAppraise_star() {
		return appraise_star;
	}

	public void setAppraise_star(String appraise_star) {
		this.appraise_star = appraise_star;
	}

	public String getLogin_star() {
		return login_star;
	}

	public void setLogin_star(String login_star) {
		this.login_star = login_star;
	}

	public String getNext_step_star() {
		return next_step_star;
	}

	public void setNext_step_star(String next_step_star) {
		this.next_step_star = next_step_star;
	}
}
