/*
 * Binder interface through which clients reach the chat service in-process or across processes:
 * asInterface gives the local Stub or a Proxy, Proxy methods marshal arguments through two helpers
 * or by hand for messages, and onTransact unpacks them and calls the implementation. Listener
 * arguments travel as binders and are rewrapped by the listener's own asInterface.
 */
package io.rong.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * RongIMService 的接口(按 AIDL 生成代码的样子手写, 可跨进程): 聊天室的登录/退出/发送交给连接方(IRongListener),
 * 送达的令牌和消息交给收消息方(IRongReceiveListener).
 */
public interface IRongManager extends IInterface {

	void setChatRoomId(String chatRoomId, String userId) throws RemoteException;

	void quiteRongCloud() throws RemoteException;

	void sendMessage(TextMessage content) throws RemoteException;

	void diliverToken(String token) throws RemoteException;

	void diliverMessage(TextMessage message) throws RemoteException;

	void registerRongListener(IRongListener listener) throws RemoteException;

	void unRegisterRongListener(IRongListener listener) throws RemoteException;

	void registerReceiveListener(IRongReceiveListener listener) throws RemoteException;

	void unRegisterReceiveListener(IRongReceiveListener listener) throws RemoteException;

	abstract class Stub extends Binder implements IRongManager {

		private static final String DESCRIPTOR = "io.rong.message.IRongManager";
		/**
		 * The nine codes are consecutive from FIRST_CALL_TRANSACTION, which the range check in
		 * onTransact relies on; a new code must extend both that range and the switch.
		 */
		static final int TRANSACTION_setChatRoomId = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_quiteRongCloud = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_diliverToken = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_diliverMessage = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_registerRongListener = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_unRegisterRongListener = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_registerReceiveListener = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_unRegisterReceiveListener = IBinder.FIRST_CALL_TRANSACTION + 8;

		public Stub() {
			// Lets queryLocalInterface find this object, so in-process callers skip parcels.
			attachInterface(this, DESCRIPTOR);
		}

		public static IRongManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IRongManager) {
				return (IRongManager) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Answered before the token check; it only returns the descriptor.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside the nine go to Binder, which handles its own codes and returns false
			// for unknown ones.
			if (code < TRANSACTION_setChatRoomId || code > TRANSACTION_unRegisterReceiveListener) {
				return super.onTransact(code, data, reply, flags);
			}
			// The token is checked once here for every call code, since all nine start their data
			// with it.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_setChatRoomId:
				// The room id is read before the user id, matching the order call writes them.
				String roomId = data.readString();
				setChatRoomId(roomId, data.readString());
				break;
			case TRANSACTION_quiteRongCloud:
				quiteRongCloud();
				break;
			case TRANSACTION_sendMessage:
				sendMessage(readMessage(data));
				break;
			case TRANSACTION_diliverToken:
				diliverToken(data.readString());
				break;
			case TRANSACTION_diliverMessage:
				diliverMessage(readMessage(data));
				break;
			case TRANSACTION_registerRongListener:
				// readStrongBinder gives the sent binder or null; asInterface then gives the local
				// listener, a new Proxy, or null.
				registerRongListener(IRongListener.Stub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_unRegisterRongListener:
				unRegisterRongListener(IRongListener.Stub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_registerReceiveListener:
				registerReceiveListener(IRongReceiveListener.Stub.asInterface(data.readStrongBinder()));
				break;
			// Only unRegisterReceiveListener reaches default, because the range check has already
			// removed every other code.
			default:
				unRegisterReceiveListener(IRongReceiveListener.Stub.asInterface(data.readStrongBinder()));
				break;
			}
			// Reached only when the called method returns normally, so the caller's readException
			// sees no error.
			reply.writeNoException();
			return true;
		}

		/**
		 * A leading int of 0 stands for null; any other value means the message follows for
		 * TextMessage.CREATOR.
		 */
		private static TextMessage readMessage(Parcel data) {
			return data.readInt() != 0 ? TextMessage.CREATOR.createFromParcel(data) : null;
		}

		private static class Proxy implements IRongManager {

			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/** 一次调用: 写接口标记和字符串参数, 发出, 读回异常 */
			private void call(int code, String... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					for (String arg : args) {
						data.writeString(arg);
					}
					// Flag 0 is a two-way call that blocks until the stub has written its reply,
					// even when no value comes back.
					remote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels go back to the pool on every path, including when transact
					// throws.
					reply.recycle();
					data.recycle();
				}
			}

			/** 一次调用, 参数是一个监听者 */
			private void callWithListener(int code, IInterface listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null listener is sent as a null binder, which the stub's asInterface turns
					// back into null.
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					remote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setChatRoomId(String chatRoomId, String userId) throws RemoteException {
				call(TRANSACTION_setChatRoomId, chatRoomId, userId);
			}

			@Override
			public void quiteRongCloud() throws RemoteException {
				call(TRANSACTION_quiteRongCloud);
			}

			@Override
			public void sendMessage(TextMessage content) throws RemoteException {
				// The message is written by RongParcels.writeMessage rather than call, since call
				// only writes strings; its layout must match readMessage on the stub.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					RongParcels.writeMessage(data, content);
					remote.transact(TRANSACTION_sendMessage, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void diliverToken(String token) throws RemoteException {
				call(TRANSACTION_diliverToken, token);
			}

			@Override
			public void diliverMessage(TextMessage message) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					RongParcels.writeMessage(data, message);
					remote.transact(TRANSACTION_diliverMessage, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerRongListener(IRongListener listener) throws RemoteException {
				// The listener's binder is sent, so the service gets the same local object or a
				// Proxy for it; IRongListener's Proxy equality lets a later unregister match this
				// register.
				callWithListener(TRANSACTION_registerRongListener, listener);
			}

			@Override
			public void unRegisterRongListener(IRongListener listener) throws RemoteException {
				callWithListener(TRANSACTION_unRegisterRongListener, listener);
			}

			@Override
			public void registerReceiveListener(IRongReceiveListener listener) throws RemoteException {
				callWithListener(TRANSACTION_registerReceiveListener, listener);
			}

			@Override
			public void unRegisterReceiveListener(IRongReceiveListener listener) throws RemoteException {
				callWithListener(TRANSACTION_unRegisterReceiveListener, listener);
			}
		}
	}
}
