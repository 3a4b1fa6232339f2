/*
 * Carries an action code and an optional list position for one event.
 */
package com.jalsaria.cosmetics.entity.event;

/**
 * 妆容事件: actionType 1 deleted, 2 praised (at position), 3 uploaded.
 */
public class MakeUpEvent extends BaseEvent {
	private int position;
	private int actionType;

	/**
	 * Leaves position at 0, which is also the first row, so receivers should read position only
	 * for action types that set it.
	 */
	public MakeUpEvent(int actionType) {
		this.actionType = actionType;
	}

	public MakeUpEvent(int position, int actionType) {
		this.position = position;
		this.actionType = actionType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

}
