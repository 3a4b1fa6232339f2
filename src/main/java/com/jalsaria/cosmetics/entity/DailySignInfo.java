/*
 * Holds the daily sign-in state for one user: balance, diamonds, level and progress toward the
 * next level, button state, award text and the days already signed. Every field is a String except
 * week_sign_log, a list of strings. There is no constructor or field initializer, so every field
 * is null until its setter runs.
 */
package com.jalsaria.cosmetics.entity;

import java.util.List;

/**
 * 签到信息
 */
public class DailySignInfo {
        //钱包数
        private String balance;
        /**
         * sign_diamond and diamond are separate strings with separate accessors, and neither is
         * derived from the other here.
         */
        private String sign_diamond;
        //签到按钮状态
        private String sign_status;
        //用户等级
        private String degree;
        //距离升级还差钻数
        private String upgrade_diamond;
        //下一等级的动画
        private String upgrade_pic;
        //当前签到的钻数、当前用户等级
        private String diamond;
        /**
         * upgrade_title has no default and stays null until set.
         */
        private String upgrade_title;
        //第几天-第几层
        private String continue_award_text;
        //星期几签到了
        private List<String> week_sign_log;
        /**
         * uid is stored as given, with no check against other fields.
         */
        private String uid;
        //签到说明
        private String sign_text;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getContinue_award_text() {
        return continue_award_text;
    }

    public void setContinue_award_text(String continue_award_text) {
        this.continue_award_text = continue_award_text;
    }

    public String getUpgrade_pic() {
        return upgrade_pic;
    }

    public void setUpgrade_pic(String upgrade_pic) {
        this.upgrade_pic = upgrade_pic;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * upgrade_diamond is a string such as "30" and has to be parsed before any arithmetic; a null
     * or empty value fails to parse.
     */
    public String getUpgrade_diamond() {
        return upgrade_diamond;
    }

    public void setUpgrade_diamond(String upgrade_diamond) {
        this.upgrade_diamond = upgrade_diamond;
    }

    /**
     * sign_status is stored as a raw string, and this class checks no particular values.
     */
    public String getSign_status() {
        return sign_status;
    }

    public void setSign_status(String sign_status) {
        this.sign_status = sign_status;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getUpgrade_title() {
        return upgrade_title;
    }

    public void setUpgrade_title(String upgrade_title) {
        this.upgrade_title = upgrade_title;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getSign_diamond() {
        return sign_diamond;
    }

    public void setSign_diamond(String sign_diamond) {
        this.sign_diamond = sign_diamond;
    }

    /**
     * Returns null until setWeek_sign_log runs, so check for null before iterating. The setter
     * stores the caller's list itself.
     */
    public List<String> getWeek_sign_log() {
        return week_sign_log;
    }

    public void setWeek_sign_log(List<String> week_sign_log) {
        this.week_sign_log = week_sign_log;
    }

    public String getSign_text() {
        return sign_text;
    }

    public void setSign_text(String sign_text) {
        this.sign_text = sign_text;
    }
}
