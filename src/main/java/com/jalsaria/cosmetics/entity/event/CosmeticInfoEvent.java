/*
 * Carries three positions and a grade string in one event; the only constructor sets all four, and
 * setters let a receiver change them afterwards.
 */
package com.jalsaria.cosmetics.entity.event;

/**
 * 妆容评分事件: the new grade (num) of the photo at position.
 */
public class CosmeticInfoEvent extends BaseEvent {
	private int parentPosition;
	private int childPosition;
	private int position;
	private String num;

	/**
	 * No default constructor exists, so every instance starts with all four values; the grade
	 * stays a string and needs parsing before any numeric comparison.
	 */
	public CosmeticInfoEvent(int parentPosition, int childPosition, int position, String num) {
		this.parentPosition = parentPosition;
		this.childPosition = childPosition;
		this.position = position;
		this.num = num;
	}

	public int getParentPosition() {
		return parentPosition;
	}

	public void setParentPosition(int parentPosition) {
		this.parentPosition = parentPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
