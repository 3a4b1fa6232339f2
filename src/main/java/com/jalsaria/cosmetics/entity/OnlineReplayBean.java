package com.jalsaria.cosmetics.entity;

import java.util.List;

/**
 * A row of the live tab. Server rows are lives and replays; the screen adds rows of its own:
 * show_type 5 is a section header (live_title, icon), 4 the "more lives" footer, and a row
 * with star set holds the star list.
 */
public class OnlineReplayBean {
	private int show_type;
	private String live_title;
	private int icon;
	private List<OnlineStarBean> star;

	public int getShow_type() {
		return show_type;
	}

	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}

	public String getLive_title() {
		return live_title;
	}

	public void setLive_title(String live_title) {
		this.live_title = live_title;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public List<OnlineStarBean> getStar() {
		return star;
	}

	public void setStar(List<OnlineStarBean> star) {
		this.star = star;
	}

}
