/*
 * Holds one teacher row of search results: identity, certification text, a signature and a
 * subscribe flag as strings, plus two int markers for position in the list. The accessors store
 * and return values unchecked.
 */
package com.jalsaria.cosmetics.entity;

/**
 * first and last are 1 on the first and last row of a list (rounded corners).
 */
public class SearchTeacherInfo {
	private String uid;
	private String nickname;
	private String avatar;
	private String auth_text;
	private String signature;
	/**
	 * The subscribe flag is a string, so test it with equals on a literal; comparing with ==
	 * checks identity and can fail even when the text matches.
	 */
	private String is_subscribe;
	/**
	 * Both markers start at 0, so a row counts as neither first nor last until one is set to 1,
	 * and a single-row list needs both set.
	 */
	private int first;
	private int last;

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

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

	public String getIs_subscribe() {
		return is_subscribe;
	}

	public void setIs_subscribe(String is_subscribe) {
		this.is_subscribe = is_subscribe;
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
