package com.jalsaria.cosmetics.entity;

/**
 * A live lesson of a course. start_time is in seconds.
 */
public class CosmeticLiveEntity {
	private String live_title;
	private String avatar;
	private String video_url;
	private long start_time;
	private int screen_type;

	public String getLive_title() {
		return live_title;
	}

	public void setLive_title(String live_title) {
		this.live_title = live_title;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public int getScreen_type() {
		return screen_type;
	}

	public void setScreen_type(int screen_type) {
		this.screen_type = screen_type;
	}

}
