/*
 * Carries one live entry between Android components by flattening its fourteen string fields into
 * a Parcel and rebuilding them in the same order. writeToParcel writes the fields one after
 * another. The Parcel constructor, reached through CREATOR when the object is unparcelled, reads
 * them back in that exact sequence. Counts, times and status are all kept as strings, so callers
 * must parse them before doing arithmetic.
 */
package com.jalsaria.cosmetics.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播条目. status "3" is a preview, "10" live, "20" ended; start_time is in seconds.
 */
public class UserLiveEntity implements Parcelable {
	private String live_id;
	private String uid;
	private String nickname;
	private String avatar;
	private String live_title;
	private String live_cover;
	private String title;
	private String cover;
	private String status;
	/**
	 * Parse as long and multiply by 1000L before building a millisecond timestamp, e.g. "60"
	 * becomes 60000.
	 */
	private String start_time;
	private String view_count;
	private String online_user_num;
	private String source_id;
	private String source_type;

	/**
	 * Lets an empty instance be built and filled through setters; every field starts null.
	 */
	public UserLiveEntity() {
	}

	/**
	 * Reads fields by position, so this order must stay identical to writeToParcel. Adding a field
	 * in one place but not the other shifts every later value into the wrong field. A null written
	 * by writeString reads back as null here.
	 */
	protected UserLiveEntity(Parcel in) {
		live_id = in.readString();
		uid = in.readString();
		nickname = in.readString();
		avatar = in.readString();
		live_title = in.readString();
		live_cover = in.readString();
		title = in.readString();
		cover = in.readString();
		status = in.readString();
		start_time = in.readString();
		view_count = in.readString();
		online_user_num = in.readString();
		source_id = in.readString();
		source_type = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same fourteen-field order as the Parcel constructor; a new field must go at the same
		// position in both.
		dest.writeString(live_id);
		dest.writeString(uid);
		dest.writeString(nickname);
		dest.writeString(avatar);
		dest.writeString(live_title);
		dest.writeString(live_cover);
		dest.writeString(title);
		dest.writeString(cover);
		dest.writeString(status);
		dest.writeString(start_time);
		dest.writeString(view_count);
		dest.writeString(online_user_num);
		dest.writeString(source_id);
		dest.writeString(source_type);
	}

	@Override
	public int describeContents() {
		// Zero because no field holds a file descriptor.
		return 0;
	}

	/**
	 * Android looks this field up by the name CREATOR when unparcelling, so it must stay public
	 * static final with that name.
	 */
	public static final Creator<UserLiveEntity> CREATOR = new Creator<UserLiveEntity>() {
		@Override
		public UserLiveEntity createFromParcel(Parcel in) {
			return new UserLiveEntity(in);
		}

		@Override
		public UserLiveEntity[] newArray(int size) {
			// Returns an array of the given size with every slot null.
			return new UserLiveEntity[size];
		}
	};

	public String getLive_id() {
		return live_id;
	}

	public void setLive_id(String live_id) {
		this.live_id = live_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLive_title() {
		return live_title;
	}

	public void setLive_title(String live_title) {
		this.live_title = live_title;
	}

	public String getLive_cover() {
		return live_cover;
	}

	public void setLive_cover(String live_cover) {
		this.live_cover = live_cover;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getOnline_user_num() {
		return online_user_num;
	}

	public void setOnline_user_num(String online_user_num) {
		this.online_user_num = online_user_num;
	}

	public String getSource_id() {
		return source_id;
	}

	public void setSource_id(String source_id) {
		this.source_id = source_id;
	}

	public String getSource_type() {
		return source_type;
	}

	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}

}
