/*
 * Holds a notice id and a type id as strings, plus three ReceiveCommentEntity references for
 * source, comment and parent comment, each null until set.
 */
package com.jalsaria.cosmetics.entity;

public class ReceiveComment {
	private String notice_id;
	private String type_id;
	private ReceiveCommentEntity source;
	private ReceiveCommentEntity comment;
	/**
	 * Any of the three entity fields may stay null, so check each one before reading through it.
	 */
	private ReceiveCommentEntity parent_comment;

	public String getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public ReceiveCommentEntity getSource() {
		return source;
	}

	public void setSource(ReceiveCommentEntity source) {
		this.source = source;
	}

	public ReceiveCommentEntity getComment() {
		return comment;
	}

	public void setComment(ReceiveCommentEntity comment) {
		this.comment = comment;
	}

	public ReceiveCommentEntity getParent_comment() {
		return parent_comment;
	}

	public void setParent_comment(ReceiveCommentEntity parent_comment) {
		this.parent_comment = parent_comment;
	}
}
