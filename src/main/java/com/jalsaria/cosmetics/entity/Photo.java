/*
 * Carries one local picture as strings: the media store row id, the file path, the folder name,
 * size and rotation kept as text, and a matchStr value. The accessors store and return values with
 * no checks.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 本地图片 (MediaStore columns _id, _data, bucket_display_name) and its size and rotation.
 */
public class Photo {
	private String _id;
	private String _data;
	private String bucket_display_name;
	/**
	 * Rotation is text, so turn it into an int before use; parsing null or an empty string throws
	 * NumberFormatException.
	 */
	private String orientation;
	/**
	 * Width and height are strings too: a 4000 by 3000 picture is held as "4000" and "3000", and
	 * both need parsing before any ratio maths.
	 */
	private String photoWidth;
	private String photoHeight;
	private String matchStr;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String get_data() {
		return _data;
	}

	public void set_data(String _data) {
		this._data = _data;
	}

	public String getBucket_display_name() {
		return bucket_display_name;
	}

	public void setBucket_display_name(String bucket_display_name) {
		this.bucket_display_name = bucket_display_name;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getPhotoWidth() {
		return photoWidth;
	}

	public void setPhotoWidth(String photoWidth) {
		this.photoWidth = photoWidth;
	}

	public String getPhotoHeight() {
		return photoHeight;
	}

	public void setPhotoHeight(String photoHeight) {
		this.photoHeight = photoHeight;
	}

	public String getMatchStr() {
		return matchStr;
	}

	public void setMatchStr(String matchStr) {
		this.matchStr = matchStr;
	}

}
