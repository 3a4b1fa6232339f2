package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 妆容评论页头部, with its praises and the first page of comments.
 */
public class CommentInfo {
	private String makeup_id;
	private String course_id;
	private String uid;
	private String nickname;
	private String avatar;
	private String grade;
	private String type;
	private String source_id;
	private String makeup_content;
	private List<List<String>> makeup_pics = new ArrayList<List<String>>();
	private String praise_count;
	private int is_praise;
	private String comment_count;
	private String add_time;
	private List<CommentPraise> praise_list;
	private List<CommentData> comment_list;

	public String getMakeup_id() {
		return makeup_id;
	}

	public void setMakeup_id(String makeup_id) {
		this.makeup_id = makeup_id;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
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

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public String getMakeup_content() {
		return makeup_content;
	}

	public void setMakeup_content(String makeup_content) {
		this.makeup_content = makeup_content;
	}

	public List<List<String>> getMakeup_pics() {
		return makeup_pics;
	}

	public void setMakeup_pics(List<List<String>> makeup_pics) {
		this.makeup_pics = makeup_pics;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public List<CommentPraise> getPraise_list() {
		return praise_list;
	}

	public void setPraise_list(List<CommentPraise> praise_list) {
		this.praise_list = praise_list;
	}

	public List<CommentData> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<CommentData> comment_list) {
		this.comment_list = comment_list;
	}

}
