/*
 * Stores one body-composition record: a day time plus weight, fat, bmr, water, muscle, bone, bmi
 * and age readings. Each is a string with a plain getter and setter.
 */
package com.jalsaria.cosmetics.entity.balance;

/**
 * 一条体脂记录; day_time is in seconds.
 */
public class BalanceAnalyEntity {
	/**
	 * Parse as long and multiply by 1000L to get milliseconds, e.g. "86400" gives 86400000, one
	 * day after the epoch.
	 */
	private String day_time;
	/**
	 * Readings are strings, so charting them needs Double.parseDouble, which throws
	 * NumberFormatException on null or non-numeric text.
	 */
	private String record_weight;
	private String record_fat;
	private String record_bmr;
	private String record_water;
	private String record_muscle;
	private String record_bone;
	private String record_bmi;
	private String record_age;

	public String getDay_time() {
		return day_time;
	}

	public void setDay_time(String day_time) {
		this.day_time = day_time;
	}

	public String getRecord_weight() {
		return record_weight;
	}

	public void setRecord_weight(String record_weight) {
		this.record_weight = record_weight;
	}

	public String getRecord_fat() {
		return record_fat;
	}

	public void setRecord_fat(String record_fat) {
		this.record_fat = record_fat;
	}

	public String getRecord_bmr() {
		return record_bmr;
	}

	public void setRecord_bmr(String record_bmr) {
		this.record_bmr = record_bmr;
	}

	public String getRecord_water() {
		return record_water;
	}

	public void setRecord_water(String record_water) {
		this.record_water = record_water;
	}

	public String getRecord_muscle() {
		return record_muscle;
	}

	public void setRecord_muscle(String record_muscle) {
		this.record_muscle = record_muscle;
	}

	public String getRecord_bone() {
		return record_bone;
	}

	public void setRecord_bone(String record_bone) {
		this.record_bone = record_bone;
	}

	public String getRecord_bmi() {
		return record_bmi;
	}

	public void setRecord_bmi(String record_bmi) {
		this.record_bmi = record_bmi;
	}

	public String getRecord_age() {
		return record_age;
	}

	public void setRecord_age(String record_age) {
		this.record_age = record_age;
	}

}
