/*
 * Wraps one search result row with three possible contents: a teacher, a course or the list of
 * lives. A caller tells the kinds apart by which field is non-null.
 */
package com.jalsaria.cosmetics.entity;

import java.util.List;

/**
 * A search result row: one teacher, one course, or all lives together.
 */
public class Search {
	private SearchTeacherInfo teacher;
	private SearchTutorisInfo course;
	/**
	 * The setter keeps the given list itself, not a copy.
	 */
	private List<UserLiveEntity> live;

	public SearchTeacherInfo getTeacher() {
		return teacher;
	}

	public void setTeacher(SearchTeacherInfo teacher) {
		this.teacher = teacher;
	}

	public SearchTutorisInfo getCourse() {
		return course;
	}

	public void setCourse(SearchTutorisInfo course) {
		this.course = course;
	}

	public List<UserLiveEntity> getLive() {
		return live;
	}

	public void setLive(List<UserLiveEntity> live) {
		this.live = live;
	}

}
