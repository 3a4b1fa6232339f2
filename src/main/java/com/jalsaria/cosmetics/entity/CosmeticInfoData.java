/*
 * Serializable detail record for one course. It bundles the course's own fields, the author's
 * profile, the current user's praise, favorite and subscribe flags, and nested lists of picture
 * groups, comments, makeup photos and products. Every list field starts as an empty ArrayList, so
 * getters return non-null unless a setter is given null. Setters keep the caller's list itself
 * rather than a copy. Counters are strings, while video size, grade and the flags are ints that
 * default to 0. Serializing an instance also writes the nested CosmeticComment, CosmeticPhoto,
 * CosmeticProduct and ShareConfig objects, and any of them that are not Serializable make the
 * write throw NotSerializableException.
 */
package com.jalsaria.cosmetics.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CosmeticInfoData implements Serializable{

	// 视频id、视频作者uid
	private String course_id,uid;
	//类别id
	private String category_id;
	//0视频 1图文
	private String format_type;
	/**
	 * course_title has no default and stays null until set.
	 */
	private String course_title;
	//视频地址
	private String course_video;
	//时长
	private String video_time;
	/**
	 * course_content is stored as given, with no trimming or checks.
	 */
	private String course_content;
	//封面链接+封面宽高
	private String course_cover;
	/**
	 * Cover width and height are strings, unlike the int course_video_width and
	 * course_video_height below. A value such as "640" has to be parsed before use.
	 */
	private String course_cover_width,course_cover_height;
	//图文的图片化妆品信息
	private List<List<String>> course_pics = new ArrayList<List<String>>();
	/**
	 * These counters are strings such as "12"; parsing a null or non-numeric value throws
	 * NumberFormatException.
	 */
	private String see_count,praise_count,comment_number,wallet_number,makeup_number;
	//评论
	private List<CosmeticComment> comment_list = new ArrayList<CosmeticComment>();
	//收藏
	private List<CosmeticPhoto> makeup_list = new ArrayList<CosmeticPhoto>();
	//用户昵称
	private String nickname;
	//头像
	private String avatar;
	//发布的视频、美妆盒、钱包数量
	private String course_num;
	//订阅数
	private String subscribe_count;
	//1赞过 0未赞
	private int is_praise;
	//当前登录用户是否订阅这条视频视频的创建者 0未关注 1关注
	private int is_subscribe;
	//1收藏过 0未收藏
	private int is_favorite;
	/**
	 * comment_count is a separate field from comment_number, each with its own accessors, so
	 * updating one does not change the other.
	 */
	private String comment_count;
	/**
	 * Video width and height are ints that default to 0. A caller dividing by them, for an aspect
	 * ratio such as 1280/720, must guard against 0 first.
	 */
	private int course_video_width,course_video_height;
	/**
	 * share_config stays null until setShare_config is called.
	 */
	private ShareConfig share_config;
	/**
	 * grade defaults to 0 when no value is set.
	 */
	private int grade;//等级
	//关联的产品列表
	private List<CosmeticProduct> relation_goods_list=new ArrayList<>();

	
	public ShareConfig getShare_config() {
		return share_config;
	}
	public void setShare_config(ShareConfig share_config) {
		this.share_config = share_config;
	}
	public int getCourse_video_width() {
		return course_video_width;
	}
	public void setCourse_video_width(int course_video_width) {
		this.course_video_width = course_video_width;
	}
	public int getCourse_video_height() {
		return course_video_height;
	}
	public void setCourse_video_height(int course_video_height) {
		this.course_video_height = course_video_height;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	/**
	 * is_subscribe and is_favorite default to 0, so an unset record reads as neither subscribed
	 * nor favorited.
	 */
	public int getIs_subscribe() {
		return is_subscribe;
	}
	public void setIs_subscribe(int is_subscribe) {
		this.is_subscribe = is_subscribe;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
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
	/**
	 * Each element of course_pics is itself a list of strings. The outer list starts empty.
	 */
	public List<List<String>> getCourse_pics() {
		return course_pics;
	}
	public void setCourse_pics(List<List<String>> course_pics) {
		this.course_pics = course_pics;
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
	public String getWallet_number() {
		return wallet_number;
	}
	public void setWallet_number(String wallet_number) {
		this.wallet_number = wallet_number;
	}
	public String getComment_number() {
		return comment_number;
	}
	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}
	/**
	 * Returns the object's own list, so adding to it changes this record directly.
	 */
	public List<CosmeticComment> getComment_list() {
		return comment_list;
	}
	public void setComment_list(List<CosmeticComment> comment_list) {
		this.comment_list = comment_list;
	}
	public String getMakeup_number() {
		return makeup_number;
	}
	public void setMakeup_number(String makeup_number) {
		this.makeup_number = makeup_number;
	}
	/**
	 * The same sharing applies here: changes made through the returned list change makeup_list
	 * itself.
	 */
	public List<CosmeticPhoto> getMakeup_list() {
		return makeup_list;
	}
	public void setMakeup_list(List<CosmeticPhoto> makeup_list) {
		this.makeup_list = makeup_list;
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
	public String getSubscribe_count() {
		return subscribe_count;
	}
	public void setSubscribe_count(String subscribe_count) {
		this.subscribe_count = subscribe_count;
	}
	public int getIs_praise() {
		return is_praise;
	}
	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}
	public int getIs_favorite() {
		return is_favorite;
	}
	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}
	/**
	 * relation_goods_list starts empty and is replaced wholesale by its setter.
	 */
	public List<CosmeticProduct> getRelation_goods_list() {
		return relation_goods_list;
	}
	public void setRelation_goods_list(List<CosmeticProduct> relation_goods_list) {
		this.relation_goods_list = relation_goods_list;
	}
    
	//作者是否已签约(签约图标)
	private int is_signed;
	//按分类展开后的产品(每类第一个带分类名)
	private List<CosmeticProduct> products = new ArrayList<>();

	/**
	 * is_signed has only a getter in this class and defaults to 0.
	 */
	public int getIs_signed() {
		return is_signed;
	}
	/**
	 * products has no setter in this class, so entries get in through the list returned here,
	 * which is the object's own list.
	 */
	public List<CosmeticProduct> getProducts() {
		return products;
	}
}
