package com.jalsaria.cosmetics.entity.event;

/**
 * 批量选择事件: action 2 adds uid, any other action removes it.
 */
public class BatchEvent extends BaseEvent {
	private int action;
	private String uid;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
