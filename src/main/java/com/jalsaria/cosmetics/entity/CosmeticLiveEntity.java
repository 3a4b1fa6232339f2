/*
 * Holds one live lesson's title, host, video link, start time, counts and flags. Only title,
 * avatar, video_url, start_time and screen_type have setters; the other fields have getters only,
 * so code using the public methods cannot change them.
 */
package com.jalsaria.cosmetics.entity;

/**
 * A live lesson of a course. start_time is in seconds.
 */
public class CosmeticLiveEntity {
	private String live_title;
	private String avatar;
	private String video_url;
	/**
	 * A long of seconds, so multiply by 1000 before building a java.util.Date, which takes
	 * milliseconds; for example 90 seconds becomes 90000 ms.
	 */
	private long start_time;
	private int screen_type;
	private String live_id;
	private String uid;
	private String nickname;
	private String live_cover;
	/**
	 * View, praise, comment and subscribe counts are strings, so arithmetic such as adding one
	 * praise needs parsing first.
	 */
	private String view_count;
	private String praise_count;
	private String comment_count;
	private String subscribe_count;
	private int video_width;
	private int video_height;
	/**
	 * is_praise and is_subscribe are ints reading 0 until filled; the class attaches no meaning to
	 * any other value.
	 */
	private int is_praise;
	private int is_subscribe;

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

	public String getLive_id() {
		return live_id;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getLive_cover() {
		return live_cover;
	}

	public String getView_count() {
		return view_count;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getSubscribe_count() {
		return subscribe_count;
	}

	public int getVideo_width() {
		return video_width;
	}

	public int getVideo_height() {
		return video_height;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public int getIs_subscribe() {
		return is_subscribe;
	}

}
