/*
 * Holds one course result: ids, title, author name and avatar, cover link and size, video, length,
 * add time and counts, all as strings, plus two int markers, first and last. Each field has a
 * plain getter and setter, and nothing is derived or checked.
 */
package com.jalsaria.cosmetics.entity;

public class SearchTutorisInfo {

    private String uid;
    private String course_id;
    private String course_title;
    private String nickname;
    private String avatar;
    private String course_cover;
    /**
     * Cover width and height are strings; to get a ratio, parse both and divide, guarding against
     * an empty or "0" height.
     */
    private String course_cover_width;
    private String course_cover_height;
    private String course_video;
    /**
     * Length stays as text in whatever format it arrives in; no conversion to seconds happens
     * here.
     */
    private String video_time;
    private String add_time;
    /**
     * Counts are strings, so sorting them as text puts "10" before "9"; parse them to numbers
     * before ordering.
     */
    private String subscribe_count;
    private String see_count;
    /**
     * first and last start at 0 and change only through their setters; callers decide what a
     * nonzero value means.
     */
    private int first = 0;
    private int last = 0;

    public String getCourse_cover_height() {
        return course_cover_height;
    }

    public void setCourse_cover_height(String course_cover_height) {
        this.course_cover_height = course_cover_height;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCourse_cover_width() {
        return course_cover_width;
    }

    public void setCourse_cover_width(String course_cover_width) {
        this.course_cover_width = course_cover_width;
    }

    public String getSee_count() {
        return see_count;
    }

    public void setSee_count(String see_count) {
        this.see_count = see_count;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public String getVideo_time() {
        return video_time;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }

    public String getSubscribe_count() {
        return subscribe_count;
    }

    public void setSubscribe_count(String subscribe_count) {
        this.subscribe_count = subscribe_count;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getCourse_cover() {
        return course_cover;
    }

    public void setCourse_cover(String course_cover) {
        this.course_cover = course_cover;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCourse_video() {
        return course_video;
    }

    public void setCourse_video(String course_video) {
        this.course_video = course_video;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getLast() {
        return last;
    }

    public void setLast(int last) {
        this.last = last;
    }
}
