package com.jalsaria.cosmetics.entity.event;

/**
 * 批量订阅完成事件 for the row at position.
 */
public class BatchOrderEvent extends BaseEvent {
	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
