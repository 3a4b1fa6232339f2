/*
 * Holds one recommended live: id, title, cover, host nickname and avatar, status and start time,
 * all strings with getters and setters.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 推荐直播.
 */
public class LiveRecommendEntity {
	private String live_id;
	private String live_title;
	private String live_cover;
	private String nickname;
	private String avatar;
	/**
	 * status and start_time are strings here, while CosmeticLiveEntity keeps start_time as a long,
	 * so code moving data between these types must convert start_time.
	 */
	private String status;
	private String start_time;

	public String getLive_id() {
		return live_id;
	}

	public void setLive_id(String live_id) {
		this.live_id = live_id;
	}

	public String getLive_title() {
		return live_title;
	}

	public void setLive_title(String live_title) {
		this.live_title = live_title;
	}

	public String getLive_cover() {
		return live_cover;
	}

	public void setLive_cover(String live_cover) {
		this.live_cover = live_cover;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

}
