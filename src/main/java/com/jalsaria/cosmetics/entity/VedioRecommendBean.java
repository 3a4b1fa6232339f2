package com.jalsaria.cosmetics.entity;

/**
 * A row of the recommend list: top 1/2 are the head and end of the replay block, follow is
 * one replay.
 */
public class VedioRecommendBean {
	private int top;
	private OnlineReplayBean follow;

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public OnlineReplayBean getFollow() {
		return follow;
	}

	public void setFollow(OnlineReplayBean follow) {
		this.follow = follow;
	}

}
