/*
 * Extends the serializable makeup post with a type, a source id and lists of praises and comments,
 * so one object holds the whole header.
 */
package com.jalsaria.cosmetics.entity;

import java.util.List;

/**
 * 妆容评论页头部: the makeup post (CosmeticPhoto) with its praises and the first page of comments.
 */
public class CommentInfo extends CosmeticPhoto {
	/**
	 * Declared again because Java serialization checks this value per class; the subclass's stream
	 * identity depends on its own field.
	 */
	private static final long serialVersionUID = 1L;
	private String type;
	private String source_id;
	/**
	 * Both lists start null, unlike the parent's makeup_pics, so check them before iterating.
	 */
	private List<CommentPraise> praise_list;
	private List<CommentData> comment_list;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public List<CommentPraise> getPraise_list() {
		return praise_list;
	}

	public void setPraise_list(List<CommentPraise> praise_list) {
		this.praise_list = praise_list;
	}

	public List<CommentData> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<CommentData> comment_list) {
		this.comment_list = comment_list;
	}
}
