package com.jalsaria.cosmetics.entity.event;

/**
 * 事件基类: every bus event extends it, so receivers can take a BaseEvent and test its type.
 */
public abstract class BaseEvent {
	private String msg;

	public BaseEvent() {
	}

	public BaseEvent(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
