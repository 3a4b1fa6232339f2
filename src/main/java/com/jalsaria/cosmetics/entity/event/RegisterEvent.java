/*
 * Carries the phone number string set by its constructor, readable and replaceable through the
 * accessor pair.
 */
package com.jalsaria.cosmetics.entity.event;

/**
 * 注册成功事件 with the registered phone number.
 */
public class RegisterEvent extends BaseEvent {
	private String telphone;

	public RegisterEvent(String telphone) {
		this.telphone = telphone;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

}
