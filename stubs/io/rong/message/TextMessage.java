// Stand-in for the Rong IM SDK (not on any registry): a chat-room text message, Parcelable so it crosses the app's AIDL relay.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.UserInfo;

/**
 * The text, an extra string (the app puts its message type and data there) and the sender.
 */
public class TextMessage implements Parcelable {

	private String content;
	private String extra;
	private UserInfo userInfo;

	public TextMessage(String content) {
		this.content = content;
	}

	protected TextMessage(Parcel in) {
		content = in.readString();
		extra = in.readString();
		userInfo = in.readParcelable(UserInfo.class.getClassLoader());
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(extra);
		dest.writeParcelable(userInfo, flags);
	}

	public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
		@Override
		public TextMessage createFromParcel(Parcel in) {
			return new TextMessage(in);
		}

		@Override
		public TextMessage[] newArray(int size) {
			return new TextMessage[size];
		}
	};
}
