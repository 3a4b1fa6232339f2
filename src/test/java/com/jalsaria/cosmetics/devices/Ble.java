package com.jalsaria.cosmetics.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.xtremeprog.sdk.ble.BleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Bluetooth LE switched on, the BLE library's service bindable, and a named device at the address. */
final class Ble {

	static void on(String address, String name) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		// Android would create the service on bind and hand its binder over; Robolectric needs it given.
		BleService service = Robolectric.buildService(BleService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, BleService.class), service.onBind(null));
		shadowOf(adapter.getRemoteDevice(address)).setName(name);
	}
}
