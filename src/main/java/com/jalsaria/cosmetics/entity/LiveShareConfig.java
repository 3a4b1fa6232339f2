/*
 * Sharing settings: a link_url string plus four LiveShareInfo entries, one per channel named by
 * each field, each null until set. The channel fields mirror ActiveHeadMainEntity but use
 * LiveShareInfo, and this class adds link_url.
 */
package com.jalsaria.cosmetics.entity;

public class LiveShareConfig {
	private String link_url;
	private LiveShareInfo weibo;
	private LiveShareInfo weixin_friend;
	private LiveShareInfo qq_space;
	/**
	 * Separate from weixin_friend; the two names differ only by the trailing s.
	 */
	private LiveShareInfo weixin_friends;

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public LiveShareInfo getWeibo() {
		return weibo;
	}

	public void setWeibo(LiveShareInfo weibo) {
		this.weibo = weibo;
	}

	public LiveShareInfo getWeixin_friend() {
		return weixin_friend;
	}

	public void setWeixin_friend(LiveShareInfo weixin_friend) {
		this.weixin_friend = weixin_friend;
	}

	public LiveShareInfo getQq_space() {
		return qq_space;
	}

	public void setQq_space(LiveShareInfo qq_space) {
		this.qq_space = qq_space;
	}

	public LiveShareInfo getWeixin_friends() {
		return weixin_friends;
	}

	public void setWeixin_friends(LiveShareInfo weixin_friends) {
		this.weixin_friends = weixin_friends;
	}
}
