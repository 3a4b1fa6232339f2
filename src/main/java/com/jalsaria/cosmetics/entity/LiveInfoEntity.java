/*
 * Holds one live session's data as plain fields with a getter and setter for each, and no logic
 * between them. Counts such as view, subscribe and online numbers are kept as strings. Status,
 * praise and subscribe flags and the video size are ints that default to 0. The share settings
 * object and the product list are held by reference, so callers share them with this instance.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

public class LiveInfoEntity {
    private String uid;
    private String avatar;
    /**
     * Null until setShare_config runs; no default object is created.
     */
    private ShareConfig share_config;
    private String live_id;
    private String live_cover;
    private String nickname;
    /**
     * Int flag that defaults to 0; the class does not restrict which values it holds.
     */
    private int is_subscribe;
    /**
     * Kept as a string, not a number, so callers must parse it before any arithmetic; nothing
     * checks that it is numeric.
     */
    private String subscribe_count;
    private int status;
    private String live_title;
    private int is_praise;
    /**
     * Width and height are separate ints that default to 0, so a ratio computed from them needs
     * the height checked for zero first.
     */
    private int video_width;
    private int video_height;
    private String chat_url;
    private String view_count;
    private String online_user_num;
    private String rtmp_url;
    private String grade;
    /**
     * Starts as an empty list, so the getter returns non-null until setRelation_goods_list is
     * called; that setter stores whatever reference it gets, null included.
     */
    private List<CosmeticProduct> relation_goods_list = new ArrayList<>();


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    /**
     * Returns the stored list itself, not a copy, so items added through it show up in this
     * object.
     */
    public List<CosmeticProduct> getRelation_goods_list() {
        return relation_goods_list;
    }

    public String getChat_url() {
        return chat_url;
    }

    public void setChat_url(String chat_url) {
        this.chat_url = chat_url;
    }

    public String getRtmp_url() {
        return rtmp_url;
    }

    public void setRtmp_url(String rtmp_url) {
        this.rtmp_url = rtmp_url;
    }

    public void setRelation_goods_list(List<CosmeticProduct> relation_goods_list) {
        this.relation_goods_list = relation_goods_list;
    }

    public ShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(ShareConfig share_config) {
        this.share_config = share_config;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(int is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public int getVideo_width() {
        return video_width;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    public int getVideo_height() {
        return video_height;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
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

    public String getSubscribe_count() {
        return subscribe_count;
    }

    public void setSubscribe_count(String subscribe_count) {
        this.subscribe_count = subscribe_count;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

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
}
