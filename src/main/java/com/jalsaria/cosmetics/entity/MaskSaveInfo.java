/*
 * Plain holder pairing a cosmetic id with a praise text; the no-argument constructor leaves both
 * null until the setters run.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 口罩存储信息
 * 
 */
public class MaskSaveInfo {

	private String praise;// 赞美语
	private String cosmetic_id;// id

	public MaskSaveInfo() {
		super();
	}

	public String getCosmetic_id() {
		return cosmetic_id;
	}

	public void setCosmetic_id(String cosmetic_id) {
		this.cosmetic_id = cosmetic_id;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}
}
