/*
 * Holds a single makeup count, as a string, with a getter and setter.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 调妆主页信息
 */
public class VstarHomeInfo {
	private String makeup_num;

	public String getMakeup_num() {
		return makeup_num;
	}

	public void setMakeup_num(String makeup_num) {
		this.makeup_num = makeup_num;
	}

}
