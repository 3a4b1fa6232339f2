/*
 * Groups four lists for a discover screen: three of SquareVstarInfo and one of CourseBean, each
 * starting as an empty ArrayList. The getters hand back the stored list rather than a copy, and
 * the setters replace it, so passing null in makes the getter return null.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

public class DiscovereBean {
	private List<SquareVstarInfo> recommend = new ArrayList<SquareVstarInfo>();
	private List<SquareVstarInfo> subscribe = new ArrayList<SquareVstarInfo>();
	private List<SquareVstarInfo> wallet = new ArrayList<SquareVstarInfo>();
	/**
	 * Same element type as the hot_video list in DiscoverEntity.
	 */
	private List<CourseBean> hot_video = new ArrayList<>();

	public List<CourseBean> getHot_video() {
		return hot_video;
	}

	public void setHot_video(List<CourseBean> hot_video) {
		this.hot_video = hot_video;
	}

	public List<SquareVstarInfo> getRecommend() {
		return recommend;
	}

	public void setRecommend(List<SquareVstarInfo> recommend) {
		this.recommend = recommend;
	}

	public List<SquareVstarInfo> getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(List<SquareVstarInfo> subscribe) {
		this.subscribe = subscribe;
	}

	public List<SquareVstarInfo> getWallet() {
		return wallet;
	}

	public void setWallet(List<SquareVstarInfo> wallet) {
		this.wallet = wallet;
	}

}
