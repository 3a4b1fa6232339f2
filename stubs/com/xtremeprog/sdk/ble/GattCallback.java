// Stand-in for the xtremeprog BLE library (not on any registry): one GATT characteristic of a device and its last value.
package com.xtremeprog.sdk.ble;

import java.util.UUID;

public class GattCallback {

	private final UUID mUuid;
	private byte[] mValue;

	GattCallback(UUID uuid) {
		mUuid = uuid;
	}

	public UUID getUuid() {
		return mUuid;
	}

	/** The last value the device gave, or null. */
	public byte[] getValue() {
		return mValue == null ? null : mValue.clone();
	}

	void setValue(byte[] value) {
		mValue = value == null ? null : value.clone();
	}

	/** Called by the app when it is done with the characteristic; the stand-in holds nothing to free. */
	public void release() {
	}
}
