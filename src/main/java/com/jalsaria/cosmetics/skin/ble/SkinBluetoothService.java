/*
 * Scans for Bluetooth Low Energy devices, connects through BluetoothGattHelper to the first one
 * whose name matches, and turns on notifications for one characteristic. Scanning starts half a
 * second after creation. It stops when the helper reports a connection and restarts when it
 * reports a disconnect, so the service keeps looking whenever no device is connected. onDestroy
 * stops scanning and turns the stored notification off before it disconnects and closes the
 * helper.
 */
package com.jalsaria.cosmetics.skin.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.jalsaria.cosmetics.util.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SkinBluetoothService extends Service {

	private BluetoothAdapter bluetoothAdapter;
	private BluetoothGattHelper gattHelper;
	private Handler scanHandler, callbackHandler;
	private String tag = "BluetoothService";
	private List<BluetoothGattCharacteristic> characteristics;
	/**
	 * Set by handleServices. It stays null until services are discovered, and onDestroy passes it
	 * to setCharacteristicNotification as it is.
	 */
	private BluetoothGattCharacteristic notifyCharacteristic;
	private boolean scanning = false;
	/**
	 * Runs for each advertisement the adapter reports. The work is posted to callbackHandler, so
	 * the name check and connect run on the thread that created the service, not on the scan
	 * callback's thread.
	 */
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			callbackHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.i("test", "正在扫描");
					// A device is accepted only if its name equals the first literal or starts
					// with the second; a device that reports no name is skipped.
					if (device != null && device.getName() != null
							&& (device.getName().equals("JiFuGuanJia")
								|| device.getName().startsWith("SC-001V"))) {
						Log.i(tag, "scan sucess ..............");
						// The flag takes connect's return value. Scanning itself stops only when
						// connectListener fires.
						scanning = gattHelper.connect(device.getAddress());
					}
				}
			});
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Both handlers are created without a looper, so they post to the looper of the thread
		// running onCreate.
		scanHandler = new Handler();
		callbackHandler = new Handler();
		characteristics = new ArrayList<BluetoothGattCharacteristic>();
		initBluetooth();
	}
	
	
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("kestrel3", "onDestroy-----------------");
		if (gattHelper != null) {
            // The pending delayed start is removed and scanning stopped before the notification is
            // disabled and the link is disconnected and closed.
            setScanning(false);
            gattHelper.setCharacteristicNotification(notifyCharacteristic, false);
            gattHelper.disconnect();
            gattHelper.close();
		}
	}

	@SuppressLint("NewApi")
	private void initBluetooth() {
		/* 检查设备是否支持蓝牙 */
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
		} else {
			/* 初始化蓝牙 */
			gattHelper = new BluetoothGattHelper(this);
			if (!gattHelper.initialize()) {
				Toast.makeText(this, "蓝牙初始化失败", Toast.LENGTH_SHORT).show();
			} else {
				Logger.log("ble", "initBlue");
				// The scan begins 500 ms after this post, so the listeners set on the next lines
				// are in place before any scan result can lead to a connection.
				setScanning(true);
				gattHelper.setOnServicesDiscoveredListener(servicesListener);
				gattHelper.setOnConnectListener(connectListener);
				gattHelper.setOnDisconnectListener(disconnectListener);
			}
		}
	}

	@SuppressLint("NewApi")
	private void setScanning(boolean enabled) {
		if (enabled) {
			scanHandler.postDelayed(new Runnable() {
				public void run() {
					bluetoothAdapter.startLeScan(scanCallback);
				}
			}, 500);
			scanning = true;
		} else {
			Log.i("test", "停止扫描");
			scanning = false;
			// Clearing every message on scanHandler also cancels a start that is still waiting out
			// its 500 ms delay.
			scanHandler.removeCallbacksAndMessages(null);
			if (bluetoothAdapter != null && scanCallback != null) {
				bluetoothAdapter.stopLeScan(scanCallback);
			}
		}
	}

	/**
	 * Called by the helper once services are discovered; it reads the helper's service list rather
	 * than the gatt argument.
	 */
	private BluetoothGattHelper.ServicesListener servicesListener = new BluetoothGattHelper.ServicesListener() {
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt) {
			handleServices(gattHelper.getSupportedGattServices());
		}
	};

	@SuppressLint("NewApi")
	private void handleServices(List<BluetoothGattService> services) {
		if (services != null) {
			for (BluetoothGattService gattService : services) {
				Log.i(tag, "uuid1 = " + gattService.getUuid());
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				// Only services whose UUID string starts with this prefix are examined. Every
				// characteristic in them is appended to characteristics, which is never cleared,
				// so a repeat discovery adds the same entries again.
				if (gattService.getUuid().toString()
						.startsWith("0000fff0")) {
					for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						characteristics.add(gattCharacteristic);
						Log.i(tag,
								"gattCharacteristics = "
										+ gattCharacteristic.getUuid()
												.toString());
						// The matching characteristic gets notifications enabled and is kept for
						// onDestroy; if several match, the last one is kept.
						if (gattCharacteristic.getUuid().toString()
								.startsWith("0000fff4")) {
							gattHelper.setCharacteristicNotification(gattCharacteristic, true);
							notifyCharacteristic = gattCharacteristic;
						}
					}
				}
			}
		}
	}

	private BluetoothGattHelper.ConnectListener connectListener = new BluetoothGattHelper.ConnectListener() {
		@Override
		public void onConnected(BluetoothGatt gatt) {
			Log.i("test", "蓝牙连接成功");
			// Once connected, scanning stops so no further device is picked up.
			setScanning(false);
		}
	};

	private BluetoothGattHelper.DisconnectListener disconnectListener = new BluetoothGattHelper.DisconnectListener() {
		@Override
		public void onDisconnected(BluetoothGatt gatt) {
			Log.i("test", "蓝牙已断开");
			// After a disconnect, scanning restarts after 500 ms to find a matching device again.
			setScanning(true);
		}
	};

}
