/*
 * Carries a topic's details and two course lists with different element types; only the list a
 * given screen reads needs filling.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情. courselist is read by the old screen, source_list by the Rx one.
 */
public class SpecialInfo {
	private String topic_id;
	private String topic_title;
	private String topic_intro;
	private String topic_img;
	/**
	 * A second image string beside topic_img; this class sets no rule for which one is shown.
	 */
	private String topic_img_tw;
	/**
	 * Both lists start empty rather than null, so reading a list that was never filled gives zero
	 * items instead of a NullPointerException.
	 */
	private List<TutorialListInfo> courselist = new ArrayList<TutorialListInfo>();
	private List<CourseBean> source_list = new ArrayList<CourseBean>();

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}

	public String getTopic_intro() {
		return topic_intro;
	}

	public void setTopic_intro(String topic_intro) {
		this.topic_intro = topic_intro;
	}

	public String getTopic_img() {
		return topic_img;
	}

	public void setTopic_img(String topic_img) {
		this.topic_img = topic_img;
	}

	public String getTopic_img_tw() {
		return topic_img_tw;
	}

	public void setTopic_img_tw(String topic_img_tw) {
		this.topic_img_tw = topic_img_tw;
	}

	public List<TutorialListInfo> getCourselist() {
		return courselist;
	}

	/**
	 * Both list setters accept null, which replaces the empty default, and they keep the caller's
	 * list object rather than a copy, so later edits to it show here.
	 */
	public void setCourselist(List<TutorialListInfo> courselist) {
		this.courselist = courselist;
	}

	public List<CourseBean> getSource_list() {
		return source_list;
	}

	public void setSource_list(List<CourseBean> source_list) {
		this.source_list = source_list;
	}

}
