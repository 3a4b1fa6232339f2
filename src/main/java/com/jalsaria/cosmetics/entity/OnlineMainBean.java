/*
 * Groups live and video entries, both as OnlineReplayBean lists, together with a star list and a
 * live_total count; the lists start empty. Nothing ties live_total to live.size(), so the count
 * can differ from the number of entries held.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

public class OnlineMainBean {
	private List<OnlineReplayBean> live = new ArrayList<OnlineReplayBean>();
	/**
	 * Set independently of the live list.
	 */
	private int live_total;
	private List<OnlineReplayBean> video = new ArrayList<OnlineReplayBean>();
	private List<OnlineStarBean> star = new ArrayList<OnlineStarBean>();

	public List<OnlineReplayBean> getLive() {
		return live;
	}

	public void setLive(List<OnlineReplayBean> live) {
		this.live = live;
	}

	public int getLive_total() {
		return live_total;
	}

	public void setLive_total(int live_total) {
		this.live_total = live_total;
	}

	public List<OnlineReplayBean> getVideo() {
		return video;
	}

	public void setVideo(List<OnlineReplayBean> video) {
		this.video = video;
	}

	public List<OnlineStarBean> getStar() {
		return star;
	}

	public void setStar(List<OnlineStarBean> star) {
		this.star = star;
	}

}
