/*
 * Holds the header data of one activity's detail view as plain getters and setters: title, intro,
 * author, time, comment count, joined flag, images and share settings.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情头部. is_signed is 0 until the user has joined.
 */
public class ActiveHeadEntity {
	private String activity_id;
	private String activity_title;
	private String intro;
	private String uid;
	private String nickname;
	private String avatar;
	private String add_time;
	private String cmt_count;
	/**
	 * An int flag, 0 by default, so a header without this value counts as not joined.
	 */
	private int is_signed;
	/**
	 * Starts empty, so the getter returns null only after setImg_list(null).
	 */
	private List<ActiveImageEntity> img_list = new ArrayList<ActiveImageEntity>();
	/**
	 * Null until set; its accessors keep the field's m prefix, as getmShareConfig and
	 * setmShareConfig.
	 */
	private ShareConfig mShareConfig;

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getCmt_count() {
		return cmt_count;
	}

	public void setCmt_count(String cmt_count) {
		this.cmt_count = cmt_count;
	}

	public int getIs_signed() {
		return is_signed;
	}

	public void setIs_signed(int is_signed) {
		this.is_signed = is_signed;
	}

	public List<ActiveImageEntity> getImg_list() {
		return img_list;
	}

	public void setImg_list(List<ActiveImageEntity> img_list) {
		this.img_list = img_list;
	}

	public ShareConfig getmShareConfig() {
		return mShareConfig;
	}

	public void setmShareConfig(ShareConfig mShareConfig) {
		this.mShareConfig = mShareConfig;
	}

}
