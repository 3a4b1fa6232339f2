/*
 * Holds a link string and four ShareInfo references, each null until set. Because it implements
 * Serializable and none of its fields is transient, writing an instance fails unless every
 * non-null ShareInfo is serializable too. With no serialVersionUID declared, the default id is
 * computed from the class shape, so adding or removing fields breaks reading older serialized
 * data.
 */
package com.jalsaria.cosmetics.entity;

import java.io.Serializable;

public class ShareConfig implements Serializable{
    private String link_url;
    private ShareInfo weibo;
    private ShareInfo weixin_friend;
    private ShareInfo qq_space;
    /**
     * weixin_friend and weixin_friends differ by one letter, and each has its own getter and
     * setter, so take care to pick the right pair.
     */
    private ShareInfo weixin_friends;

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public ShareInfo getWeibo() {
        return weibo;
    }

    public void setWeibo(ShareInfo weibo) {
        this.weibo = weibo;
    }

    public ShareInfo getWeixin_friend() {
        return weixin_friend;
    }

    public void setWeixin_friend(ShareInfo weixin_friend) {
        this.weixin_friend = weixin_friend;
    }

    public ShareInfo getQq_space() {
        return qq_space;
    }

    public void setQq_space(ShareInfo qq_space) {
        this.qq_space = qq_space;
    }

    public ShareInfo getWeixin_friends() {
        return weixin_friends;
    }

    public void setWeixin_friends(ShareInfo weixin_friends) {
        this.weixin_friends = weixin_friends;
    }
}
