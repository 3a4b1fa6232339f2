package com.jalsaria.cosmetics.entity.event;

/**
 * 同步事件; type 2 is a finished sync.
 */
public class MainAsyncEvent extends BaseEvent {
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
