/*
 * Binder interface with a local Stub and a remote Proxy: asInterface returns the one to use, Proxy
 * writes each call's arguments into a parcel under a transaction code, and onTransact reads them
 * back in the same order and calls the implementation. Both sides must agree on the descriptor,
 * codes and argument order.
 */
package io.rong.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 融云连接方的接口(按 AIDL 生成代码的样子手写, 可跨进程): RongIMService 把登录、退出和发送请求转给它.
 */
public interface IRongListener extends IInterface {

	void doRongLogin(String chatRoomId, String userId) throws RemoteException;

	void doRongQuite() throws RemoteException;

	void doHandMessage(TextMessage message) throws RemoteException;

	abstract class Stub extends Binder implements IRongListener {

		private static final String DESCRIPTOR = "io.rong.message.IRongListener";
		/**
		 * Proxy and Stub share these constants, so the three codes stay consecutive from
		 * FIRST_CALL_TRANSACTION on both sides.
		 */
		static final int TRANSACTION_doRongLogin = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_doRongQuite = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_doHandMessage = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			// Registers this object under the descriptor, so queryLocalInterface in the same
			// process returns it and calls skip parceling.
			attachInterface(this, DESCRIPTOR);
		}

		public static IRongListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IRongListener) {
				return (IRongListener) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_doRongLogin:
				// Checks the token written by writeInterfaceToken and throws when the descriptors
				// differ.
				data.enforceInterface(DESCRIPTOR);
				// Read into a local first so the room id is taken before the user id, the order in
				// which the Proxy wrote them.
				String roomId = data.readString();
				doRongLogin(roomId, data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_doRongQuite:
				data.enforceInterface(DESCRIPTOR);
				doRongQuite();
				reply.writeNoException();
				return true;
			case TRANSACTION_doHandMessage:
				data.enforceInterface(DESCRIPTOR);
				// A leading int of 0 means a null message; otherwise the message follows for
				// TextMessage.CREATOR, so the writing side must use the same layout.
				doHandMessage(data.readInt() != 0 ? TextMessage.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IRongListener {

			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void doRongLogin(String chatRoomId, String userId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(chatRoomId);
					data.writeString(userId);
					// Flag 0 makes a blocking two-way call that returns once the remote onTransact
					// has filled the reply.
					remote.transact(TRANSACTION_doRongLogin, data, reply, 0);
					// Rethrows here an exception recorded in the reply; writeNoException on the
					// stub side writes the no-error marker read here.
					reply.readException();
				} finally {
					// Both parcels go back to the pool even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void doRongQuite() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_doRongQuite, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void doHandMessage(TextMessage message) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					RongParcels.writeMessage(data, message);
					remote.transact(TRANSACTION_doHandMessage, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/** 同一个远端对象的两个代理相等, 这样服务能按它注销 */
			@Override
			public boolean equals(Object o) {
				return o instanceof Proxy && ((Proxy) o).remote.equals(remote);
			}

			@Override
			public int hashCode() {
				return remote.hashCode();
			}
		}
	}
}
