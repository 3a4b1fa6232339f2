/*
 * Puts every row kind of the live tab into one flat bean, so which fields mean anything depends on
 * show_type, and fields a row's kind does not use stay null or 0. The accessors only store and
 * return values, with no checks.
 */
package com.jalsaria.cosmetics.entity;

import java.util.List;

/**
 * A row of the live tab. Server rows are lives and replays; the screen adds rows of its own:
 * show_type 5 is a section header (live_title, icon), 4 the "more lives" footer, and a row
 * with star set holds the star list. Server rows: show_type 1 a course (course_*), 2 a live (status
 * "1" coming, "2" playing), 3 a replay; live rows carry live_id.
 */
public class OnlineReplayBean {
	/**
	 * Starts at 0, which matches none of the kinds 1 to 5 listed above, so a bean built without
	 * setShow_type belongs to no kind.
	 */
	private int show_type;
	private String live_title;
	/**
	 * An int, unlike the other display fields; it stays 0 unless set.
	 */
	private int icon;
	/**
	 * Null on any row where it was never set, so a non-null check is what marks the star row; the
	 * setter keeps the caller's list itself, so edits to that list show through.
	 */
	private List<OnlineStarBean> star;
	private String live_id;
	private String uid;
	private String nickname;
	private String avatar;
	private String live_cover;
	/**
	 * Compared as text: "1" and "2" are strings, and a null status matches neither.
	 */
	private String status;
	private String start_time;
	/**
	 * online_user_num and view_count stay strings; convert them before comparing, since in string
	 * order "9" sorts after "10".
	 */
	private String online_user_num;
	private String view_count;
	private String course_id;
	private String course_title;
	private String course_cover;
	private String see_count;
	/**
	 * video_time is held as given; no duration parsing happens in this class.
	 */
	private String video_time;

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

	public String getLive_id() {
		return live_id;
	}

	public void setLive_id(String live_id) {
		this.live_id = live_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getLive_cover() {
		return live_cover;
	}

	public void setLive_cover(String live_cover) {
		this.live_cover = live_cover;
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

	public String getOnline_user_num() {
		return online_user_num;
	}

	public void setOnline_user_num(String online_user_num) {
		this.online_user_num = online_user_num;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getCourse_title() {
		return course_title;
	}

	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}

	public String getCourse_cover() {
		return course_cover;
	}

	public void setCourse_cover(String course_cover) {
		this.course_cover = course_cover;
	}

	public String getSee_count() {
		return see_count;
	}

	public void setSee_count(String see_count) {
		this.see_count = see_count;
	}

	public String getVideo_time() {
		return video_time;
	}

	public void setVideo_time(String video_time) {
		this.video_time = video_time;
	}

}
