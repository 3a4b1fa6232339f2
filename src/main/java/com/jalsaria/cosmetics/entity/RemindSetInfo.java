/*
 * Reminder settings for one member, persisted through LitePal's DataSupport so they can be saved
 * and loaded locally. The two reminder switches are ints that read 0 until set, while the phone
 * number and member id are strings.
 */
package com.jalsaria.cosmetics.entity;

import org.litepal.crud.DataSupport;

/**
 * 提醒设置信息
 */
public class RemindSetInfo extends DataSupport {
	private int remind_system;// 系统提醒
	private int remind_message;// 商家消息提醒
	private String tel_phone;// 绑定手机号码
	private String member_id;

	public String getTel_phone() {
		return tel_phone;
	}

	public void setTel_phone(String tel_phone) {
		this.tel_phone = tel_phone;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public int getRemind_system() {
		return remind_system;
	}

	public void setRemind_system(int remind_system) {
		this.remind_system = remind_system;
	}

	public int getRemind_message() {
		return remind_message;
	}

	public void setRemind_message(int remind_message) {
		this.remind_message = remind_message;
	}

	@Override
	public String toString() {
		// Includes every field, the phone number among them, in the returned text.
		return "RemindSetInfo [remind_system=" + remind_system
				+ ", remind_message=" + remind_message + ", tel_phone="
				+ tel_phone + ", member_id=" + member_id + "]";
	}

}
