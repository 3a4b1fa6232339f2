/*
 * Manages one GATT connection to a device. initialize must succeed before connect, or connect
 * returns false. connect opens a new connection, or reuses the existing one for the same address.
 * GATT callbacks are posted to the main looper, where status broadcasts (1 when a new connection
 * starts, 2 connected, 0 disconnected) go out and listeners are told. Service discovery starts
 * automatically on connect. The services listener is then expected to pick a characteristic and
 * call setCharacteristicNotification, after which each notification's bytes are broadcast as hex
 * text to the app's own package.
 */
package com.jalsaria.cosmetics.skin.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * 测肤仪的 GATT 连接（Android 自带蓝牙）。连接状态和通知数据以广播发给测试界面：
 * "com.android.pba.ble.status"（int "status"：0 已断开、1 连接中、2 已连接），
 * "com.android.pba.ble.sucess"（String "value"：特征值的小写十六进制文本）。
 * 回调都转到主线程再交给监听器。
 */
@SuppressLint("NewApi")
public class BluetoothGattHelper {

	public static final String ACTION_DATA = "com.android.pba.ble.sucess";
	public static final String ACTION_STATUS = "com.android.pba.ble.status";
	public static final String EXTRA_VALUE = "value";
	public static final String EXTRA_STATUS = "status";

	/** 通知开关描述符（Client Characteristic Configuration） */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final String TAG = "BluetoothGattHelper";

	public interface ServicesListener {
		void onServicesDiscovered(BluetoothGatt gatt);
	}

	public interface ConnectListener {
		void onConnected(BluetoothGatt gatt);
	}

	public interface DisconnectListener {
		void onDisconnected(BluetoothGatt gatt);
	}

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Stays null until initialize finds an adapter; connect refuses to run without it.
	 */
	private BluetoothAdapter adapter;
	private BluetoothGatt gatt;
	/**
	 * Records which device gatt belongs to, so a repeated connect to the same address reuses the
	 * connection object.
	 */
	private String address;
	private ServicesListener servicesListener;
	private ConnectListener connectListener;
	private DisconnectListener disconnectListener;

	public BluetoothGattHelper(Context context) {
		this.context = context;
	}

	/** 取得蓝牙适配器；没有时返回 false。 */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager != null) {
			adapter = manager.getAdapter();
		}
		return adapter != null;
	}

	public void setOnServicesDiscoveredListener(ServicesListener listener) {
		servicesListener = listener;
	}

	public void setOnConnectListener(ConnectListener listener) {
		connectListener = listener;
	}

	public void setOnDisconnectListener(DisconnectListener listener) {
		disconnectListener = listener;
	}

	/** 连接指定地址的设备；同一设备已有连接对象时重连它。 */
	public boolean connect(String deviceAddress) {
		if (adapter == null || deviceAddress == null) {
			return false;
		}
		// Reconnects the existing object; no status broadcast is sent on this path.
		if (gatt != null && deviceAddress.equals(address)) {
			return gatt.connect();
		}
		BluetoothDevice device;
		try {
			// getRemoteDevice throws IllegalArgumentException for a malformed address; that is
			// reported as failure here.
			device = adapter.getRemoteDevice(deviceAddress);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "bad address " + deviceAddress);
			return false;
		}
		// The old connection is closed before the new one replaces it, so at most one connection
		// object is held at a time.
		close();
		address = deviceAddress;
		gatt = device.connectGatt(context, false, gattCallback);
		// Status 1 goes out before the result is known; the return value tells whether a
		// connection object was created.
		sendStatus(1);
		return gatt != null;
	}

	/**
	 * Keeps the connection object, so a later connect to the same address can reconnect it; close
	 * releases it.
	 */
	public void disconnect() {
		if (gatt != null) {
			gatt.disconnect();
		}
	}

	/**
	 * Sends no status broadcast and keeps address; a later connect to that address creates a new
	 * connection because gatt is null.
	 */
	public void close() {
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		return gatt == null ? null : gatt.getServices();
	}

	/** 打开或关闭特征值通知，并写它的通知描述符（有的话）。 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (gatt == null || characteristic == null) {
			return;
		}
		// Enabling the notification locally only routes callbacks. Under the BLE standard, the
		// remote device starts sending only after the Client Characteristic Configuration
		// descriptor is written.
		gatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	private void sendStatus(int status) {
		Intent intent = new Intent(ACTION_STATUS);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_STATUS, status);
		context.sendBroadcast(intent);
	}

	private void sendData(byte[] value) {
		StringBuilder sb = new StringBuilder();
		if (value != null) {
			for (byte b : value) {
				// Masking with 0xff prints each byte unsigned in two digits. For example, bytes
				// 0x10, 0x00, 0xF2 become "1000f2". A null value is sent as empty text.
				sb.append(String.format("%02x", b & 0xff));
			}
		}
		Intent intent = new Intent(ACTION_DATA);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_VALUE, sb.toString());
		context.sendBroadcast(intent);
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						sendStatus(2);
						if (connectListener != null) {
							connectListener.onConnected(g);
						}
						// Discovery starts after the connect listener has run; its result arrives
						// in onServicesDiscovered.
						g.discoverServices();
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						sendStatus(0);
						if (disconnectListener != null) {
							disconnectListener.onDisconnected(g);
						}
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt g, int status) {
			// A failed discovery is only logged, and the services listener is not called.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.w(TAG, "service discovery failed: " + status);
				return;
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (servicesListener != null) {
						servicesListener.onServicesDiscovered(g);
					}
				}
			});
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
			// The older callback form reads the value from the characteristic; both forms end in
			// onValue.
			onValue(characteristic.getValue());
		}

		/** Android 13 起的形式，值直接给出。 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
			onValue(value);
		}

		// The broadcast is built on the main thread, like the status broadcasts.
		private void onValue(final byte[] value) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					sendData(value);
				}
			});
		}
	};
}
