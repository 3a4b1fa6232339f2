/*
 * Defines the binder interface of a service that lets other pages reach the live play page,
 * written in the shape of AIDL-generated code. Stub is the service-side base: asInterface returns
 * the local object in the same process or a Proxy otherwise, and onTransact unpacks incoming calls
 * by transaction code. Proxy packs each call into a Parcel for the remote object. The two notify
 * methods have no transactions of their own. Both Stub and Proxy forward them to setStreamId and
 * updateUser, so the service receives a red packet amount as a stream id and an image deletion as
 * a user update.
 */
package com.jalsaria.cosmetics.live;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * MeilyService 的接口(按 AIDL 生成代码的样子手写, 可跨进程): 播放页注册回调, 红包页和图片页经它通知播放页.
 * notifyRedSent / notifyImageDeleted 是 setStreamId / updateUser 的另一个名字.
 */
public interface IMeilyService extends IInterface {

	String getStreamId() throws RemoteException;

	void setStreamId(String streamId) throws RemoteException;

	void updateUser(boolean isLive) throws RemoteException;

	void registerCallback(LiveCallbackStub callback) throws RemoteException;

	void unregisterCallback(LiveCallbackStub callback) throws RemoteException;

	/** 红包已送出, 金额交给播放页 */
	void notifyRedSent(String money) throws RemoteException;

	/** 评论图片已删除 */
	void notifyImageDeleted(boolean deleted) throws RemoteException;

	abstract class Stub extends Binder implements IMeilyService {

		private static final String DESCRIPTOR = "com.jalsaria.cosmetics.live.IMeilyService";
		/**
		 * Codes count up from FIRST_CALL_TRANSACTION. Proxy and onTransact must use the same code
		 * for each method, and the order of values written and read must match too.
		 */
		static final int TRANSACTION_getStreamId = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_setStreamId = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_updateUser = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it inside the
			// same process, so asInterface can skip the Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		/** 同一进程里就是服务的 Stub 本身, 否则是代理; 没有连接时为 null */
		public static IMeilyService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IMeilyService) {
				return (IMeilyService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public void notifyRedSent(String money) throws RemoteException {
			setStreamId(money);
		}

		@Override
		public void notifyImageDeleted(boolean deleted) throws RemoteException {
			updateUser(deleted);
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				// The interface query is answered with the descriptor string.
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getStreamId:
				// enforceInterface checks the token that Proxy wrote with writeInterfaceToken,
				// which rejects a parcel sent for a different interface.
				data.enforceInterface(DESCRIPTOR);
				String id = getStreamId();
				reply.writeNoException();
				reply.writeString(id);
				return true;
			case TRANSACTION_setStreamId:
				data.enforceInterface(DESCRIPTOR);
				setStreamId(data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_updateUser:
				data.enforceInterface(DESCRIPTOR);
				// The boolean travels as an int. Proxy writes 1 or 0, and any nonzero value reads
				// as true.
				updateUser(data.readInt() != 0);
				reply.writeNoException();
				return true;
			case TRANSACTION_registerCallback:
				data.enforceInterface(DESCRIPTOR);
				// The caller's callback arrives as a binder. LiveCallbackStub.Stub.asInterface
				// wraps it as either the local object or a LiveCallbackStub proxy, and a null
				// binder gives null.
				registerCallback(LiveCallbackStub.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_unregisterCallback:
				data.enforceInterface(DESCRIPTOR);
				unregisterCallback(LiveCallbackStub.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			default:
				// Unknown codes fall through to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		/** 另一进程里的服务 */
		private static class Proxy implements IMeilyService {

			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public String getStreamId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes the call synchronous, so it blocks until the service replies.
					remote.transact(TRANSACTION_getStreamId, data, reply, 0);
					// readException rethrows an exception that the service wrote into the reply.
					// It must be read before the result.
					reply.readException();
					return reply.readString();
				} finally {
					// The finally block recycles both parcels, including when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setStreamId(String streamId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(streamId);
					remote.transact(TRANSACTION_setStreamId, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void updateUser(boolean isLive) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(isLive ? 1 : 0);
					remote.transact(TRANSACTION_updateUser, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerCallback(LiveCallbackStub callback) throws RemoteException {
				sendCallback(TRANSACTION_registerCallback, callback);
			}

			@Override
			public void unregisterCallback(LiveCallbackStub callback) throws RemoteException {
				sendCallback(TRANSACTION_unregisterCallback, callback);
			}

			private void sendCallback(int code, LiveCallbackStub callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, and onTransact turns that back
					// into a null argument.
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					remote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void notifyRedSent(String money) throws RemoteException {
				// This forwards the same way as in Stub, so a remote call goes out as a
				// setStreamId transaction.
				setStreamId(money);
			}

			@Override
			public void notifyImageDeleted(boolean deleted) throws RemoteException {
				updateUser(deleted);
			}
		}
	}
}
