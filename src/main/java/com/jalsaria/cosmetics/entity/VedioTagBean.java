/*
 * Holds hot_list of VedioHotEntity and cat_list of VedioCatEntity, each starting as an empty
 * ArrayList. The getters return the stored list itself, and the setters replace it, so a null
 * passed in is returned as null.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

public class VedioTagBean {
	private List<VedioHotEntity> hot_list = new ArrayList<VedioHotEntity>();
	private List<VedioCatEntity> cat_list = new ArrayList<VedioCatEntity>();

	public List<VedioHotEntity> getHot_list() {
		return hot_list;
	}

	public void setHot_list(List<VedioHotEntity> hot_list) {
		this.hot_list = hot_list;
	}

	public List<VedioCatEntity> getCat_list() {
		return cat_list;
	}

	public void setCat_list(List<VedioCatEntity> cat_list) {
		this.cat_list = cat_list;
	}
}
