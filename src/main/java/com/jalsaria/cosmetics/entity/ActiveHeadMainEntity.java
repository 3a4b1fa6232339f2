/*
 * Holds four ActiveShareEntity values, one per channel named by each field, with plain get and set
 * pairs and no other logic; every field is null until set.
 */
package com.jalsaria.cosmetics.entity;

public class ActiveHeadMainEntity {
	private ActiveShareEntity weibo;
	private ActiveShareEntity weixin_friend;
	private ActiveShareEntity qq_space;
	/**
	 * A separate field from weixin_friend. The two names differ only by the trailing s, and each
	 * has its own accessor pair.
	 */
	private ActiveShareEntity weixin_friends;

	public ActiveShareEntity getWeibo() {
		return weibo;
	}

	public void setWeibo(ActiveShareEntity weibo) {
		this.weibo = weibo;
	}

	public ActiveShareEntity getWeixin_friend() {
		return weixin_friend;
	}

	public void setWeixin_friend(ActiveShareEntity weixin_friend) {
		this.weixin_friend = weixin_friend;
	}

	public ActiveShareEntity getQq_space() {
		return qq_space;
	}

	public void setQq_space(ActiveShareEntity qq_space) {
		this.qq_space = qq_space;
	}

	public ActiveShareEntity getWeixin_friends() {
		return weixin_friends;
	}

	public void setWeixin_friends(ActiveShareEntity weixin_friends) {
		this.weixin_friends = weixin_friends;
	}
}
