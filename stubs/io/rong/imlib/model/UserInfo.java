// Stand-in for the Rong IM SDK (not on any registry): the sender of a message.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Id, name and portrait of a user; Parcelable so it can travel inside a message.
 */
public class UserInfo implements Parcelable {

	private String userId;
	private String name;
	private Uri portraitUri;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.userId = userId;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	protected UserInfo(Parcel in) {
		userId = in.readString();
		name = in.readString();
		String portrait = in.readString();
		portraitUri = portrait == null ? null : Uri.parse(portrait);
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public Uri getPortraitUri() {
		return portraitUri;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(name);
		dest.writeString(portraitUri == null ? null : portraitUri.toString());
	}

	public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel in) {
			return new UserInfo(in);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};
}
