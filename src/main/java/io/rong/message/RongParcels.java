package io.rong.message;

import android.os.Parcel;

/**
 * 跨进程接口共用: 消息写进 Parcel 时先写一个"有/无"标记, 与 AIDL 对 Parcelable 参数的写法相同.
 */
final class RongParcels {

	private RongParcels() {
	}

	static void writeMessage(Parcel data, TextMessage message) {
		if (message != null) {
			data.writeInt(1);
			message.writeToParcel(data, 0);
		} else {
			data.writeInt(0);
		}
	}
}
