/*
 * Serializable record of one comment: author fields, content, time, reply count, level and
 * pictures. parent_comment points at another CosmeticComment, which forms a chain of the same
 * type.
 */
package com.jalsaria.cosmetics.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CosmeticComment implements Serializable {

	private String coment_id;
	private String comment_content;
	private String add_time;
	private String discussnum;
	private String uid;
	private String nickname;
	private String figure;
	/**
	 * is_teacher is an int that defaults to 0 until setIs_teacher runs.
	 */
	private int is_teacher;
	/**
	 * isFirst defaults to false and changes only through setFirst.
	 */
	private boolean isFirst ;
	/**
	 * Serializing a comment also serializes its whole parent chain, because the parent is itself a
	 * CosmeticComment. A null parent ends the chain.
	 */
	private CosmeticComment parent_comment;
	private String coment_level;
	/**
	 * Starts empty, so getComment_pics returns non-null unless setComment_pics is given null. Each
	 * element is itself a list of strings, and the setter stores the caller's list rather than a
	 * copy.
	 */
	private List<List<String>> comment_pics = new ArrayList<List<String>>();
	
	public int getIs_teacher() {
		return is_teacher;
	}
	public void setIs_teacher(int is_teacher) {
		this.is_teacher = is_teacher;
	}
	public CosmeticComment getParent_comment() {
		return parent_comment;
	}
	public void setParent_comment(CosmeticComment parent_comment) {
		this.parent_comment = parent_comment;
	}
	public List<List<String>> getComment_pics() {
		return comment_pics;
	}
	public void setComment_pics(List<List<String>> comment_pics) {
		this.comment_pics = comment_pics;
	}
	public String getComent_level() {
		return coment_level;
	}
	public void setComent_level(String coment_level) {
		this.coment_level = coment_level;
	}
	public boolean isFirst() {
		return isFirst;
	}
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	public String getDiscussnum() {
		return discussnum;
	}
	public void setDiscussnum(String discussnum) {
		this.discussnum = discussnum;
	}
	public String getComent_id() {
		return coment_id;
	}
	public void setComent_id(String coment_id) {
		this.coment_id = coment_id;
	}
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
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
	public String getFigure() {
		return figure;
	}
	public void setFigure(String figure) {
		this.figure = figure;
	}
	
	
}
