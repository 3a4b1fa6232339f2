/*
 * Ad data that can move between Android components as a Parcelable: five strings are written in a
 * fixed order and read back in that same order by the Parcel constructor, which CREATOR calls.
 */
package com.jalsaria.cosmetics.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 启动页广告. start_time and end_time are seconds; type and source_id say what a tap opens.
 */
public class AdvertiseBean implements Parcelable {
	private String pic;
	private String type;
	private String source_id;
	private String start_time;
	private String end_time;

	public AdvertiseBean() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
	 * other would put values into the wrong fields.
	 */
	protected AdvertiseBean(Parcel in) {
		pic = in.readString();
		type = in.readString();
		source_id = in.readString();
		start_time = in.readString();
		end_time = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pic);
		dest.writeString(type);
		dest.writeString(source_id);
		dest.writeString(start_time);
		dest.writeString(end_time);
	}

	@Override
	public int describeContents() {
		// No file descriptors are held, so no content flags are reported.
		return 0;
	}

	/**
	 * Required by Parcelable: the platform uses it to rebuild single instances and arrays when
	 * unparcelling.
	 */
	public static final Creator<AdvertiseBean> CREATOR = new Creator<AdvertiseBean>() {
		@Override
		public AdvertiseBean createFromParcel(Parcel in) {
			return new AdvertiseBean(in);
		}

		@Override
		public AdvertiseBean[] newArray(int size) {
			return new AdvertiseBean[size];
		}
	};

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

}
