/*
 * Item model for a recommendation row: an int icon, a title, a teacher, a recommend entry, a
 * VedioSamllBean pair and a dismiss flag. All object fields are null until set; icon defaults to 0
 * and isDismiss to false.
 */
package com.jalsaria.cosmetics.entity;

public class LiveRecommendBean {
	private int icon;
	private String title;
	private SquareVstarInfo teacher;
	private LiveRecommendEntity recommend;
	private VedioSamllBean small;
	/**
	 * Exposed as isDismiss and setDismiss, so bean tools see a property named dismiss.
	 */
	private boolean isDismiss;

	public boolean isDismiss() {
		return isDismiss;
	}

	public void setDismiss(boolean isDismiss) {
		this.isDismiss = isDismiss;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public VedioSamllBean getSmall() {
		return small;
	}

	public void setSmall(VedioSamllBean small) {
		this.small = small;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public SquareVstarInfo getTeacher() {
		return teacher;
	}

	public void setTeacher(SquareVstarInfo teacher) {
		this.teacher = teacher;
	}

	public LiveRecommendEntity getRecommend() {
		return recommend;
	}

	public void setRecommend(LiveRecommendEntity recommend) {
		this.recommend = recommend;
	}
}
