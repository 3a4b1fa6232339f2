/*
 * Holds one course, with author details and counters kept as strings and two lists of
 * CosmeticListInfo for the post's entries and pictures. Unlike CosmeticInfoData, this class is not
 * Serializable. Both lists start empty, so their getters return non-null unless a setter is given
 * null. Setters store the references they receive, so a caller's later changes to a passed list
 * show through the getters.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

public class CosmeticDataInfo {

	// 视频id、视频作者uid
	private String course_id,uid;
	//类别id
	private String category_id;
	//0视频 1图文
	private String format_type;
	/**
	 * Title and content are plain strings with no length or null checks here.
	 */
	private String course_title;
	//视频地址
	private String course_video;
	//时长
	private String video_time;
	/**
	 * course_content may be null until setCourse_content runs; no default is given.
	 */
	private String course_content;
	//封面链接+封面宽高
	private String course_cover;
	/**
	 * The cover width and height are strings, so a caller needs something like Integer.parseInt
	 * before any layout maths. For example, "640" parses to 640, while null or "" throws
	 * NumberFormatException.
	 */
	private String course_cover_width,course_cover_height;
	//图文的图片、化妆品信息
	private List<CosmeticListInfo> infos = new ArrayList<CosmeticListInfo>();;
	/**
	 * pics follows the same rules as infos: empty at first, and replaced, not merged, by setPics.
	 */
	private List<CosmeticListInfo> pics = new ArrayList<CosmeticListInfo>();;
	/**
	 * add_time and status are raw strings; this class does no parsing or validation on them.
	 */
	private String add_time,status;
	//收藏、浏览、赞、评论、素钻、化妆盒次数
	private String favorite_count,see_count,praise_count,comment_number,wallet_number,makeup_number;
	//用户昵称
	private String nickname;
	//头像
	private String avatar;
	//发布的视频作品数
	private String course_num;
	//订阅数
	private String subscribe_count;
	//1赞过 0未赞
	private int is_praise;
	/**
	 * isCommentEmpty defaults to false and changes only through setCommentEmpty.
	 */
	private boolean isCommentEmpty;
	
	public boolean isCommentEmpty() {
		return isCommentEmpty;
	}
	public void setCommentEmpty(boolean isCommentEmpty) {
		this.isCommentEmpty = isCommentEmpty;
	}
	/**
	 * The counters are strings, for example "12", so arithmetic on them needs parsing first. A
	 * null counter fails to parse.
	 */
	public String getWallet_number() {
		return wallet_number;
	}
	public void setWallet_number(String wallet_number) {
		this.wallet_number = wallet_number;
	}
	public String getMakeup_number() {
		return makeup_number;
	}
	public void setMakeup_number(String makeup_number) {
		this.makeup_number = makeup_number;
	}
	public List<CosmeticListInfo> getPics() {
		return pics;
	}
	public void setPics(List<CosmeticListInfo> pics) {
		this.pics = pics;
	}
	public List<CosmeticListInfo> getInfos() {
		return infos;
	}
	public void setInfos(List<CosmeticListInfo> infos) {
		this.infos = infos;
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
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getFormat_type() {
		return format_type;
	}
	public void setFormat_type(String format_type) {
		this.format_type = format_type;
	}
	public String getCourse_title() {
		return course_title;
	}
	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}
	public String getCourse_video() {
		return course_video;
	}
	public void setCourse_video(String course_video) {
		this.course_video = course_video;
	}
	public String getVideo_time() {
		return video_time;
	}
	public void setVideo_time(String video_time) {
		this.video_time = video_time;
	}
	public String getCourse_content() {
		return course_content;
	}
	public void setCourse_content(String course_content) {
		this.course_content = course_content;
	}
	public String getCourse_cover() {
		return course_cover;
	}
	public void setCourse_cover(String course_cover) {
		this.course_cover = course_cover;
	}
	public String getCourse_cover_width() {
		return course_cover_width;
	}
	public void setCourse_cover_width(String course_cover_width) {
		this.course_cover_width = course_cover_width;
	}
	public String getCourse_cover_height() {
		return course_cover_height;
	}
	public void setCourse_cover_height(String course_cover_height) {
		this.course_cover_height = course_cover_height;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getFavorite_count() {
		return favorite_count;
	}
	public void setFavorite_count(String favorite_count) {
		this.favorite_count = favorite_count;
	}
	public String getSee_count() {
		return see_count;
	}
	public void setSee_count(String see_count) {
		this.see_count = see_count;
	}
	public String getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}
	public String getComment_number() {
		return comment_number;
	}
	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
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
	public String getCourse_num() {
		return course_num;
	}
	public void setCourse_num(String course_num) {
		this.course_num = course_num;
	}
	/**
	 * getSubscription_count and setSubscription_count read and write the field subscribe_count, so
	 * the accessor names differ from the field name.
	 */
	public String getSubscription_count() {
		return subscribe_count;
	}
	public void setSubscription_count(String subscription_num) {
		this.subscribe_count = subscription_num;
	}
	/**
	 * is_praise is an int that defaults to 0 before setIs_praise is called.
	 */
	public int getIs_praise() {
		return is_praise;
	}
	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}
	
}
