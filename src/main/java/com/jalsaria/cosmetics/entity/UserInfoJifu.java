/*
 * Pairs a skin symptom string with a selection marker string; both start null and change only
 * through their setters.
 */
package com.jalsaria.cosmetics.entity;

public class UserInfoJifu {
	
	private String skin_symptom;
	private String isSelect;//判断皮肤状态是否已经选中
	
	
	
	
	public String getSkin_symptom() {
		return skin_symptom;
	}
	public void setSkin_symptom(String skin_symptom) {
		this.skin_symptom = skin_symptom;
	}
	public String getIsSelect() {
		return isSelect;
	}
	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
	
	
	
}
