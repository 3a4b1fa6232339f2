// Stand-in for the xtremeprog BLE library (not on any registry): scans, connects and reads the stand-in devices that BleService.addDevice declares.
package com.xtremeprog.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Works on the devices declared with BleService.addDevice; every result comes back as one of
 * the BleService broadcasts. startScan reports each declared device once (device_found);
 * requestConnect on a declared device reports gatt_connected then service_discovered;
 * characteristic values go out as characteristic_changed once notification is requested.
 */
public class BleManager {

	private final BleService mService;
	private boolean mScanning;
	private final Set<String> mConnected = new HashSet<String>();
	private final Set<GattCallback> mNotifying = new HashSet<GattCallback>();

	BleManager(BleService service) {
		mService = service;
	}

	/** The platform's adapter, or null when the device has none. */
	public BluetoothAdapter getBluetoothAdapter() {
		BluetoothManager manager = (BluetoothManager) mService.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
	}

	public boolean startScan() {
		BluetoothAdapter adapter = getBluetoothAdapter();
		if (adapter == null) {
			mService.broadcast(BleService.BLE_NO_BT_ADAPTER, null, null, null);
			return false;
		}
		mScanning = true;
		for (BleService.Device device : BleService.devices()) {
			mService.broadcastFound(adapter, device);
		}
		return true;
	}

	public void stopScan() {
		mScanning = false;
	}

	boolean isScanning() {
		return mScanning;
	}

	public boolean requestConnect(String address) {
		BleService.Device device = BleService.device(address);
		if (device == null) {
			mService.broadcast(BleService.BLE_REQUEST_FAILED, address, null, null);
			return false;
		}
		mConnected.add(address);
		mService.broadcast(BleService.BLE_GATT_CONNECTED, address, null, null);
		mService.broadcast(BleService.BLE_SERVICE_DISCOVERED, address, null, null);
		return true;
	}

	/** Ends the connection; gatt_disconnected follows if it was connected. */
	public void disconnect(String address) {
		if (drop(address)) {
			mService.broadcast(BleService.BLE_GATT_DISCONNECTED, address, null, null);
		}
	}

	/** Ends the connection without a broadcast. */
	public void close(String address) {
		drop(address);
	}

	private boolean drop(String address) {
		BleService.Device device = BleService.device(address);
		if (device != null) {
			for (GattService service : device.services) {
				mNotifying.removeAll(service.getCharacteristics());
			}
		}
		return mConnected.remove(address);
	}

	boolean isConnected(String address) {
		return mConnected.contains(address);
	}

	/** The services of a connected device; empty when it is not connected. */
	public List<GattService> getServices(String address) {
		BleService.Device device = BleService.device(address);
		if (device == null || !mConnected.contains(address)) {
			return new ArrayList<GattService>();
		}
		return new ArrayList<GattService>(device.services);
	}

	public boolean requestCharacteristicNotification(String address, GattCallback characteristic) {
		if (characteristic == null || !mConnected.contains(address)) {
			mService.broadcast(BleService.BLE_REQUEST_FAILED, address, null, null);
			return false;
		}
		mNotifying.add(characteristic);
		return true;
	}

	public boolean cancelCharacteristicNotification(String address, GattCallback characteristic) {
		return mNotifying.remove(characteristic);
	}

	boolean isNotifying(GattCallback characteristic) {
		return mNotifying.contains(characteristic);
	}

	/** Answers with characteristic_read carrying the characteristic's last value (empty if none). */
	public boolean requestReadCharacteristic(String address, GattCallback characteristic) {
		if (characteristic == null || !mConnected.contains(address)) {
			mService.broadcast(BleService.BLE_REQUEST_FAILED, address, null, null);
			return false;
		}
		byte[] value = characteristic.getValue();
		mService.broadcast(BleService.BLE_CHARACTERISTIC_READ, address, characteristic.getUuid(),
				value == null ? new byte[0] : value);
		return true;
	}
}
