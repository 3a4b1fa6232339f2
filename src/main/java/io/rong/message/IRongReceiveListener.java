/*
 * Defines a two-method callback that can be called across processes through Binder, written by
 * hand in the shape of AIDL output. Stub is the receiving side: onTransact checks the interface
 * token, reads the arguments and calls the implementor's method. Proxy is the sending side: it
 * writes the token and arguments into a Parcel, transacts synchronously with flags 0 and rethrows
 * any exception the far side recorded. asInterface chooses between the two and returns the local
 * object itself when the binder belongs to this process.
 */
package io.rong.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 收消息方的接口(按 AIDL 生成代码的样子手写, 可跨进程): RongIMService 把送达的令牌和消息转给它.
 */
public interface IRongReceiveListener extends IInterface {

	void onReceiveToken(String token) throws RemoteException;

	void onReceiveMessage(TextMessage message) throws RemoteException;

	abstract class Stub extends Binder implements IRongReceiveListener {

		private static final String DESCRIPTOR = "io.rong.message.IRongReceiveListener";
		static final int TRANSACTION_onReceiveToken = IBinder.FIRST_CALL_TRANSACTION;
		/**
		 * Both ends must use the same transaction codes; the message call takes the code right
		 * after the token call.
		 */
		static final int TRANSACTION_onReceiveMessage = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRongReceiveListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// queryLocalInterface returns the object that the constructor attached only when obj
			// is a Stub in this process, so callers in the same process skip marshalling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IRongReceiveListener) {
				return (IRongReceiveListener) iin;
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
			case TRANSACTION_onReceiveToken:
				data.enforceInterface(DESCRIPTOR);
				onReceiveToken(data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_onReceiveMessage:
				data.enforceInterface(DESCRIPTOR);
				// Reads the presence flag written by RongParcels.writeMessage: 0 gives a null
				// message, and any other value means a TextMessage follows.
				onReceiveMessage(data.readInt() != 0 ? TextMessage.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IRongReceiveListener {

			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onReceiveToken(String token) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(token);
					remote.transact(TRANSACTION_onReceiveToken, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels come from the pool through obtain and go back in finally, even
					// when transact or readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onReceiveMessage(TextMessage message) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					RongParcels.writeMessage(data, message);
					remote.transact(TRANSACTION_onReceiveMessage, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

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
