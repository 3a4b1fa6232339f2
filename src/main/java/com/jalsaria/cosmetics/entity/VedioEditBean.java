/*
 * Collects the fields of one video or live form together with its cover pictures and related
 * products, exposed through getters and setters.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频/直播申请 as saved: titles, start time (seconds), cover pictures and linked goods.
 */
public class VedioEditBean {
	private String course_title;
	private String live_title;
	private String start_time;
	/**
	 * Starts as an empty list, so the getter returns a non-null list until a setter passes null.
	 * Each element is itself a list of strings.
	 */
	private List<List<String>> cover_pics = new ArrayList<List<String>>();
	/**
	 * Also starts empty; getRelation_goods returns this same list object, so a caller adding to it
	 * changes the bean directly.
	 */
	private List<ProductBean> relation_goods = new ArrayList<ProductBean>();

	public String getCourse_title() {
		return course_title;
	}

	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}

	public String getLive_title() {
		return live_title;
	}

	public void setLive_title(String live_title) {
		this.live_title = live_title;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public List<List<String>> getCover_pics() {
		return cover_pics;
	}

	public void setCover_pics(List<List<String>> cover_pics) {
		this.cover_pics = cover_pics;
	}

	public List<ProductBean> getRelation_goods() {
		return relation_goods;
	}

	public void setRelation_goods(List<ProductBean> relation_goods) {
		this.relation_goods = relation_goods;
	}

}
