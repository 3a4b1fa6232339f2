/*
 * Binder interface that the service uses to call back into a page, written in the shape of
 * AIDL-generated code. Only onStreamIdChanged and onUserChanged cross the binder. On the receiving
 * Stub they run through onRedSent and onStateChanged to sendRedNum and deleteCourseImage, which do
 * nothing unless a subclass overrides a method in that chain. Proxy is the sending side when the
 * page lives in another process.
 */
package com.jalsaria.cosmetics.live;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * MeilyService 回调页面的接口(按 AIDL 生成代码的样子手写, 可跨进程).
 * 服务调用 onStreamIdChanged / onUserChanged; 页面在 Stub 里按自己用的名字接收:
 * onStreamIdChanged → onRedSent → sendRedNum (送出红包的金额),
 * onUserChanged → onStateChanged → deleteCourseImage.
 */
public interface LiveCallbackStub extends IInterface {

	void onStreamIdChanged(String streamId) throws RemoteException;

	void onUserChanged(boolean isLive) throws RemoteException;

	abstract class Stub extends Binder implements LiveCallbackStub {

		private static final String DESCRIPTOR = "com.jalsaria.cosmetics.live.LiveCallbackStub";
		/**
		 * onTransact and Proxy must agree on these codes.
		 */
		static final int TRANSACTION_onStreamIdChanged = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onUserChanged = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			// After this attach, asInterface in the same process returns this object instead of a
			// Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		public static LiveCallbackStub asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof LiveCallbackStub) {
				return (LiveCallbackStub) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public void onStreamIdChanged(String streamId) throws RemoteException {
			// A subclass may override any link. Overriding onStreamIdChanged itself bypasses
			// onRedSent and sendRedNum.
			onRedSent(streamId);
		}

		@Override
		public void onUserChanged(boolean isLive) throws RemoteException {
			onStateChanged(isLive);
		}

		public void onRedSent(String num) throws RemoteException {
			sendRedNum(num);
		}

		public void onStateChanged(boolean isAlive) throws RemoteException {
			deleteCourseImage(isAlive);
		}

		/**
		 * The default is empty, so a page that overrides nothing ignores the amount.
		 */
		public void sendRedNum(String money) throws RemoteException {
		}

		public void deleteCourseImage(boolean isDelete) throws RemoteException {
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onStreamIdChanged:
				data.enforceInterface(DESCRIPTOR);
				onStreamIdChanged(data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_onUserChanged:
				data.enforceInterface(DESCRIPTOR);
				// Any nonzero int read from the parcel becomes true.
				onUserChanged(data.readInt() != 0);
				reply.writeNoException();
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		/** 另一进程里的回调 */
		private static class Proxy implements LiveCallbackStub {

			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onStreamIdChanged(String streamId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(streamId);
					// The call blocks until the page's onTransact returns. readException then
					// rethrows any exception the page reported.
					remote.transact(TRANSACTION_onStreamIdChanged, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onUserChanged(boolean isLive) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(isLive ? 1 : 0);
					remote.transact(TRANSACTION_onUserChanged, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/** 同一个远端对象的两个代理相等, 这样服务能按它注销回调 */
			@Override
			public boolean equals(Object o) {
				// Equality depends only on the wrapped IBinder, not on which Proxy instance
				// carries it.
				return o instanceof Proxy && ((Proxy) o).remote.equals(remote);
			}

			@Override
			public int hashCode() {
				// The hash comes from the same remote binder so hashed collections agree with
				// equals.
				return remote.hashCode();
			}
		}
	}
}
