/*
 * Holds the fields of one activity list entry as plain getters and setters, with no logic or
 * validation.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表条目. top, essence, hot and latest are 1 when the flag is set.
 */
public class ActiveEntity {
	private String activity_id;
	private String activity_title;
	/**
	 * Starts as an empty list, so the getter returns null only after setImg_url(null).
	 */
	private List<String> img_url = new ArrayList<String>();
	/**
	 * The comment and view counts are kept as strings, so callers must parse them before doing
	 * arithmetic.
	 */
	private String cmt_count;
	private String view_count;
	private String add_time;
	/**
	 * Plain ints, 0 when unset; together with the three fields below, they are flags read as 0 or
	 * 1.
	 */
	private int top;
	private int essence;
	private int hot;
	private int latest;

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}

	public List<String> getImg_url() {
		return img_url;
	}

	public void setImg_url(List<String> img_url) {
		this.img_url = img_url;
	}

	public String getCmt_count() {
		return cmt_count;
	}

	public void setCmt_count(String cmt_count) {
		this.cmt_count = cmt_count;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getEssence() {
		return essence;
	}

	public void setEssence(int essence) {
		this.essence = essence;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getLatest() {
		return latest;
	}

	public void setLatest(int latest) {
		this.latest = latest;
	}

}
