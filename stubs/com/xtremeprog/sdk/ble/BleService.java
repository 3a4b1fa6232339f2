// Stand-in for the xtremeprog BLE library (not on any registry): the service that owns the BleManager and sends its broadcasts; tests declare devices and feed readings through its static methods.
package com.xtremeprog.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * No radio is used. A device exists once addDevice declares it (address, signal, advertising
 * record, services and characteristics); deliverCharacteristicValue is the device sending a
 * reading. The results go out as broadcasts to this app with the actions below and the extras
 * "DEVICE" (BluetoothDevice), "RSSI" (int), "SCAN_RECORD" (byte[]), "VALUE" (byte[]),
 * "ADDRESS" and "UUID" (String).
 */
public class BleService extends Service {

	public static final String BLE_NOT_SUPPORTED = "com.xtremeprog.sdk.ble.not_supported";
	public static final String BLE_DEVICE_FOUND = "com.xtremeprog.sdk.ble.device_found";
	public static final String BLE_NO_BT_ADAPTER = "com.xtremeprog.sdk.ble.no_bt_adapter";
	public static final String BLE_GATT_CONNECTED = "com.xtremeprog.sdk.ble.gatt_connected";
	public static final String BLE_GATT_DISCONNECTED = "com.xtremeprog.sdk.ble.gatt_disconnected";
	public static final String BLE_SERVICE_DISCOVERED = "com.xtremeprog.sdk.ble.service_discovered";
	public static final String BLE_CHARACTERISTIC_CHANGED = "com.xtremeprog.sdk.ble.characteristic_changed";
	public static final String BLE_CHARACTERISTIC_READ = "com.xtremeprog.sdk.ble.characteristic_read";
	public static final String BLE_REQUEST_FAILED = "com.xtremeprog.sdk.ble.request_failed";

	public static final String EXTRA_DEVICE = "DEVICE";
	public static final String EXTRA_RSSI = "RSSI";
	public static final String EXTRA_SCAN_RECORD = "SCAN_RECORD";
	public static final String EXTRA_VALUE = "VALUE";
	public static final String EXTRA_ADDR = "ADDRESS";
	public static final String EXTRA_UUID = "UUID";

	/** A declared device. */
	static class Device {
		final String address;
		final int rssi;
		final byte[] scanRecord;
		final List<GattService> services = new ArrayList<GattService>();

		Device(String address, int rssi, byte[] scanRecord) {
			this.address = address;
			this.rssi = rssi;
			this.scanRecord = scanRecord;
		}
	}

	private static final Map<String, Device> DEVICES = new LinkedHashMap<String, Device>();
	private static BleService sRunning;

	public class LocalBinder extends Binder {
		public BleService getService() {
			return BleService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private BleManager mBleManager;

	public static IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BLE_NOT_SUPPORTED);
		filter.addAction(BLE_DEVICE_FOUND);
		filter.addAction(BLE_NO_BT_ADAPTER);
		filter.addAction(BLE_GATT_CONNECTED);
		filter.addAction(BLE_GATT_DISCONNECTED);
		filter.addAction(BLE_SERVICE_DISCOVERED);
		filter.addAction(BLE_CHARACTERISTIC_CHANGED);
		filter.addAction(BLE_CHARACTERISTIC_READ);
		filter.addAction(BLE_REQUEST_FAILED);
		return filter;
	}

	/**
	 * Declares a device (or adds a service to one already declared). The address must be a
	 * Bluetooth address such as "00:11:22:33:44:55". A running scan finds it at once.
	 */
	public static synchronized void addDevice(String address, int rssi, byte[] scanRecord, UUID serviceUuid,
			UUID... characteristicUuids) {
		Device device = DEVICES.get(address);
		boolean added = device == null;
		if (added) {
			device = new Device(address, rssi, scanRecord);
			DEVICES.put(address, device);
		}
		GattService service = new GattService(serviceUuid);
		for (UUID uuid : characteristicUuids) {
			service.addCharacteristic(new GattCallback(uuid));
		}
		device.services.add(service);
		BleService running = sRunning;
		if (added && running != null && running.mBleManager.isScanning()) {
			BluetoothAdapter adapter = running.mBleManager.getBluetoothAdapter();
			if (adapter != null) {
				running.broadcastFound(adapter, device);
			}
		}
	}

	/**
	 * The device sends a value of its characteristic: it is kept for reads and, when the app
	 * asked for notification, broadcast as characteristic_changed. Answers whether it was
	 * broadcast.
	 */
	public static synchronized boolean deliverCharacteristicValue(String address, UUID characteristicUuid,
			byte[] value) {
		Device device = DEVICES.get(address);
		if (device == null) {
			throw new IllegalArgumentException("no device declared at " + address);
		}
		GattCallback characteristic = null;
		for (GattService service : device.services) {
			characteristic = service.findCharacteristic(characteristicUuid);
			if (characteristic != null) {
				break;
			}
		}
		if (characteristic == null) {
			throw new IllegalArgumentException("device " + address + " has no characteristic " + characteristicUuid);
		}
		characteristic.setValue(value);
		BleService running = sRunning;
		if (running == null || !running.mBleManager.isConnected(address)
				|| !running.mBleManager.isNotifying(characteristic)) {
			return false;
		}
		running.broadcast(BLE_CHARACTERISTIC_CHANGED, address, characteristicUuid, value);
		return true;
	}

	/** The device goes away: a connection to it ends with gatt_disconnected. */
	public static synchronized void removeDevice(String address) {
		BleService running = sRunning;
		if (running != null) {
			running.mBleManager.disconnect(address);
		}
		DEVICES.remove(address);
	}

	/** Forgets every declared device. */
	public static synchronized void clearDevices() {
		for (String address : new ArrayList<String>(DEVICES.keySet())) {
			removeDevice(address);
		}
	}

	static synchronized List<Device> devices() {
		return new ArrayList<Device>(DEVICES.values());
	}

	static synchronized Device device(String address) {
		return address == null ? null : DEVICES.get(address);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mBleManager = new BleManager(this);
		sRunning = this;
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			broadcast(BLE_NOT_SUPPORTED, null, null, null);
		} else if (mBleManager.getBluetoothAdapter() == null) {
			broadcast(BLE_NO_BT_ADAPTER, null, null, null);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		if (sRunning == this) {
			sRunning = null;
		}
		super.onDestroy();
	}

	public BleManager getBleManager() {
		return mBleManager;
	}

	void broadcastFound(BluetoothAdapter adapter, Device device) {
		Intent intent = new Intent(BLE_DEVICE_FOUND);
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_DEVICE, adapter.getRemoteDevice(device.address));
		intent.putExtra(EXTRA_RSSI, device.rssi);
		intent.putExtra(EXTRA_SCAN_RECORD, device.scanRecord);
		sendBroadcast(intent);
	}

	void broadcast(String action, String address, UUID uuid, byte[] value) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		if (address != null) {
			intent.putExtra(EXTRA_ADDR, address);
		}
		if (uuid != null) {
			intent.putExtra(EXTRA_UUID, uuid.toString());
		}
		if (value != null) {
			intent.putExtra(EXTRA_VALUE, value);
		}
		sendBroadcast(intent);
	}
}
