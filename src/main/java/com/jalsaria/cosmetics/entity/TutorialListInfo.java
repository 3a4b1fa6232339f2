/*
 * Holds one tutorial's full record: ids, title, content, media, cover size, timestamps, counts,
 * several flag and expiry pairs, author details and a list of SquareVstarInfo. Every scalar field
 * is a string, including counts, flags and times, so callers must compare them as text or convert
 * them first. The stars list is the only field with a default, and the rest stay null until their
 * setters run. No getter derives, checks or combines values.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

public class TutorialListInfo {

    private String course_id;
    private String uid;
    private String category_id;
    private String format_type;
    private String course_title;
    private String course_video;
    private String course_content;
    private String course_cover;
    /**
     * Cover width and height are text. To scale the cover, parse both and divide: for example,
     * "640" and "360" give 640 / 360 ≈ 1.78. Guard against an empty or "0" height.
     */
    private String course_cover_width;
    private String course_cover_height;
    private String course_pics;
    /**
     * Add, update and comment times are kept raw with no parsing or format check, so comparing
     * them as text gives the right order only if all share one fixed-width format.
     */
    private String add_time;
    private String status;
    private String last_update_time;
    private String last_comment_time;
    /**
     * Favorite, see, praise and comment counts are strings; as text "100" sorts before "99", so
     * parse them before ordering or summing.
     */
    private String favorite_count;
    private String see_count;
    private String praise_count;
    private String comment_count;
    private String commend;
    /**
     * The top, hot and essence flags each pair with an expiry string. The class never checks an
     * expiry against the clock, so a flag keeps whatever value was set after its time passes.
     */
    private String category_top;
    private String category_top_expired_time;
    private String is_hot;
    private String hot_expired_time;
    private String is_essence;
    private String essence_expired_time;
    /**
     * A single id string, not a list; this class holds no product objects.
     */
    private String relation_goods_id;
    /**
     * First, original and exclusive flags are strings, so test them by comparing text; any value
     * is accepted.
     */
    private String is_first;
    private String is_original;
    private String is_exclusive;
    private String nickname;
    private String subscribe_count;
    private String avatar;
    private String video_time;
    /**
     * Another count held as text, with the same parsing needs as the counts above.
     */
    private String makeup_count;
    /**
     * Starts as an empty list, so getStars is non-null until setStars stores another reference,
     * which may be null.
     */
    private List<SquareVstarInfo> stars = new ArrayList<>();

    /**
     * Returns the stored list, not a copy, so adding through it changes this object.
     */
    public List<SquareVstarInfo> getStars() {
        return stars;
    }

    public void setStars(List<SquareVstarInfo> stars) {
        this.stars = stars;
    }

    public String getSubscribe_count() {
        return subscribe_count;
    }

    public void setSubscribe_count(String subscribe_count) {
        this.subscribe_count = subscribe_count;
    }

    public String getVideo_time() {
        return video_time;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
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

    public String getCourse_pics() {
        return course_pics;
    }

    public void setCourse_pics(String course_pics) {
        this.course_pics = course_pics;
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

    public String getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    public String getLast_comment_time() {
        return last_comment_time;
    }

    public void setLast_comment_time(String last_comment_time) {
        this.last_comment_time = last_comment_time;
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

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getCommend() {
        return commend;
    }

    public void setCommend(String commend) {
        this.commend = commend;
    }

    public String getCategory_top() {
        return category_top;
    }

    public void setCategory_top(String category_top) {
        this.category_top = category_top;
    }

    public String getCategory_top_expired_time() {
        return category_top_expired_time;
    }

    public void setCategory_top_expired_time(String category_top_expired_time) {
        this.category_top_expired_time = category_top_expired_time;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getHot_expired_time() {
        return hot_expired_time;
    }

    public void setHot_expired_time(String hot_expired_time) {
        this.hot_expired_time = hot_expired_time;
    }

    public String getIs_essence() {
        return is_essence;
    }

    public void setIs_essence(String is_essence) {
        this.is_essence = is_essence;
    }

    public String getEssence_expired_time() {
        return essence_expired_time;
    }

    public void setEssence_expired_time(String essence_expired_time) {
        this.essence_expired_time = essence_expired_time;
    }

    public String getRelation_goods_id() {
        return relation_goods_id;
    }

    public void setRelation_goods_id(String relation_goods_id) {
        this.relation_goods_id = relation_goods_id;
    }

    public String getIs_first() {
        return is_first;
    }

    public void setIs_first(String is_first) {
        this.is_first = is_first;
    }

    public String getIs_original() {
        return is_original;
    }

    public void setIs_original(String is_original) {
        this.is_original = is_original;
    }

    public String getIs_exclusive() {
        return is_exclusive;
    }

    public void setIs_exclusive(String is_exclusive) {
        this.is_exclusive = is_exclusive;
    }

    public String getMakeup_count() {
        return makeup_count;
    }

    public void setMakeup_count(String makeup_count) {
        this.makeup_count = makeup_count;
    }
}
