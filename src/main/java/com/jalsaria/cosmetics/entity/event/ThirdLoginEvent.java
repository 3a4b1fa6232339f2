package com.jalsaria.cosmetics.entity.event;

/**
 * 第三方登录事件; type 1 is a finished login.
 */
public class ThirdLoginEvent extends BaseEvent {
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
