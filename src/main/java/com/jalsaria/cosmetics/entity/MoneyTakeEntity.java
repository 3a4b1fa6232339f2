/*
 * Two int values and two text fields with plain accessors and no checks. min_money and multiple
 * default to 0 when never set, so an unset value reads as 0. placeholder and directions stay null
 * until set.
 */
package com.jalsaria.cosmetics.entity;

public class MoneyTakeEntity {
	private int min_money;
	private int multiple;
	private String placeholder;
	private String directions;

	public int getMin_money() {
		return min_money;
	}

	public void setMin_money(int min_money) {
		this.min_money = min_money;
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public String getDirections() {
		return directions;
	}

	public void setDirections(String directions) {
		this.directions = directions;
	}
}
