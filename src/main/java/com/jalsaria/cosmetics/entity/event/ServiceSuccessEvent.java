/*
 * Adds no fields; its only constructor passes msg up to BaseEvent.
 */
package com.jalsaria.cosmetics.entity.event;

/**
 * 品牌数据同步完成事件.
 */
public class ServiceSuccessEvent extends BaseEvent {

	public ServiceSuccessEvent(String msg) {
		super(msg);
	}

}
