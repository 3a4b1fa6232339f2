package com.jalsaria.cosmetics.entity.event;

/**
 * 图片删除事件. success true asks the album to reload; otherwise img_id names the removed one.
 */
public class ImageDelEvent extends BaseEvent {
	private int img_position;
	private String img_id;
	private boolean success;

	public int getImg_position() {
		return img_position;
	}

	public void setImg_position(int img_position) {
		this.img_position = img_position;
	}

	public String getImg_id() {
		return img_id;
	}

	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
