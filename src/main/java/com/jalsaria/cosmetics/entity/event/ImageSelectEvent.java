package com.jalsaria.cosmetics.entity.event;

import com.jalsaria.cosmetics.entity.Photo;
import java.util.ArrayList;

/**
 * 图片选择事件. position -1 means newly picked photos (potoes); another position removes that
 * photo, or with delete the product at it. type names the form that sent it (its type and identity).
 */
public class ImageSelectEvent extends BaseEvent {
	private String type;
	private int position = -1;
	private boolean delete;
	private ArrayList<Photo> potoes;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public ArrayList<Photo> getPotoes() {
		return potoes;
	}

	public void setPotoes(ArrayList<Photo> potoes) {
		this.potoes = potoes;
	}

}
