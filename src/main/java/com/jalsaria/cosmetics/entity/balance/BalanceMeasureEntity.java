/*
 * Holds one measurement's weight, bmi, bmr, water, fat, age, muscle and bone as strings. Only the
 * default constructor exists, so every field stays null until its setter runs.
 */
package com.jalsaria.cosmetics.entity.balance;

/**
 * 一次体脂测量: the values as the strings that are shown and uploaded.
 */
public class BalanceMeasureEntity {
	/**
	 * Setting a number means formatting it first, e.g. String.valueOf(62.5) gives "62.5"; the
	 * setters do no checking, so any text is accepted.
	 */
	private String weight;
	private String bmi;
	private String bmr;
	private String water;
	private String fat;
	private String age;
	private String muscle;
	private String bone;

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBmi() {
		return bmi;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	public String getBmr() {
		return bmr;
	}

	public void setBmr(String bmr) {
		this.bmr = bmr;
	}

	public String getWater() {
		return water;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public String getFat() {
		return fat;
	}

	public void setFat(String fat) {
		this.fat = fat;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getMuscle() {
		return muscle;
	}

	public void setMuscle(String muscle) {
		this.muscle = muscle;
	}

	public String getBone() {
		return bone;
	}

	public void setBone(String bone) {
		this.bone = bone;
	}

}
