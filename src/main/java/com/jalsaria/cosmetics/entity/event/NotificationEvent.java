package com.jalsaria.cosmetics.entity.event;

/**
 * 推送通知事件; type 2 asks for a brand data sync.
 */
public class NotificationEvent extends BaseEvent {
	private int type;

	public NotificationEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
