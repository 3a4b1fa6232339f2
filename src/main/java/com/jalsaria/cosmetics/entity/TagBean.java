/*
 * Two TagEntity lists, favorite_list and tag_list, each starting as an empty ArrayList. The
 * getters return the stored list, and the setters replace it.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

public class TagBean {
	private List<TagEntity> favorite_list = new ArrayList<TagEntity>();
	private List<TagEntity> tag_list = new ArrayList<TagEntity>();

	public List<TagEntity> getFavorite_list() {
		return favorite_list;
	}

	public void setFavorite_list(List<TagEntity> favorite_list) {
		this.favorite_list = favorite_list;
	}

	public List<TagEntity> getTag_list() {
		return tag_list;
	}

	public void setTag_list(List<TagEntity> tag_list) {
		this.tag_list = tag_list;
	}

}
