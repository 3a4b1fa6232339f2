/*
 * Holds the id of one comment to delete, fixed at construction.
 */
package com.jalsaria.cosmetics.entity.event;

public class DelCommentEvent{


	private String commentId;

	public DelCommentEvent(String delId){
		commentId = delId;
	}

	
	public String getCommentId() {
		
		return commentId;
	}
}
