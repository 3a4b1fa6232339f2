package com.jalsaria.cosmetics.entity.event;

/**
 * 收藏事件; collect is true when the item was collected.
 */
public class FavoriteEvent extends BaseEvent {
	private boolean collect;

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

}
