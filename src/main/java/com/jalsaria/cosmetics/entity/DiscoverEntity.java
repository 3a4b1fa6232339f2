/*
 * Data for one discover section, combining display fields with lists of SquareVstarInfo and
 * CourseBean items and an image. The three lists start as empty ArrayLists, so their getters
 * return non-null unless a setter is given null. The getters return the stored list itself, so
 * changes a caller makes to it show up here.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

public class DiscoverEntity {
	/**
	 * An int that defaults to 0 when unset.
	 */
	private int icon;
	/**
	 * The accessors are isLastRank and setLastRank, so bean tools see a property named lastRank
	 * while the field is named isLastRank.
	 */
	private boolean isLastRank;
	private String title;
	private String rankTitle;
	private List<SquareVstarInfo> ranks = new ArrayList<SquareVstarInfo>();
	private List<SquareVstarInfo> populars = new ArrayList<SquareVstarInfo>();
	private DiscoverImageBean image;
	private List<CourseBean> hot_video = new ArrayList<>();

	public List<CourseBean> getHot_video() {
		return hot_video;
	}

	public void setHot_video(List<CourseBean> hot_video) {
		this.hot_video = hot_video;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isLastRank() {
		return isLastRank;
	}

	public void setLastRank(boolean isLastRank) {
		this.isLastRank = isLastRank;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRankTitle() {
		return rankTitle;
	}

	public void setRankTitle(String rankTitle) {
		this.rankTitle = rankTitle;
	}

	public List<SquareVstarInfo> getRanks() {
		return ranks;
	}

	public void setRanks(List<SquareVstarInfo> ranks) {
		this.ranks = ranks;
	}

	public List<SquareVstarInfo> getPopulars() {
		return populars;
	}

	public void setPopulars(List<SquareVstarInfo> populars) {
		this.populars = populars;
	}

	public DiscoverImageBean getImage() {
		return image;
	}

	public void setImage(DiscoverImageBean image) {
		this.image = image;
	}

}
