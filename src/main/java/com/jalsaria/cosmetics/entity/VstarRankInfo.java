/*
 * Holds one ranked profile: id, name, avatar, subscriber, course and money counts, an auth text, a
 * signature and a list of skill strings. Each field has plain accessors, and none has a default.
 */
package com.jalsaria.cosmetics.entity;

import java.util.List;

public class VstarRankInfo {

    private String uid;
    private String nickname;
    private String avatar;
    private String subscribe_count;
    private String course_count;
    /**
     * Subscriber, course and money counts are strings; as text "9" sorts after "10", so parse them
     * before ranking.
     */
    private String money_count;
    private String auth_text;
    private String signature;
    /**
     * Null until setSkill runs, unlike the lists in several other entities here that start empty,
     * so check for null before looping.
     */
    private List<String> skill;

    public String getAuth_text() {
        return auth_text;
    }

    public void setAuth_text(String auth_text) {
        this.auth_text = auth_text;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMoney_count() {
        return money_count;
    }

    public void setMoney_count(String money_count) {
        this.money_count = money_count;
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

    public String getSubscribe_count() {
        return subscribe_count;
    }

    public void setSubscribe_count(String subscribe_count) {
        this.subscribe_count = subscribe_count;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCourse_count() {
        return course_count;
    }

    public void setCourse_count(String course_count) {
        this.course_count = course_count;
    }

    /**
     * Returns the stored reference, not a copy.
     */
    public List<String> getSkill() {
        return skill;
    }

    public void setSkill(List<String> skill) {
        this.skill = skill;
    }
}
