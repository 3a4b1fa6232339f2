// Stand-in for the xtremeprog BLE library (not on any registry): one GATT service of a device.
package com.xtremeprog.sdk.ble;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GattService {

	private final UUID mUuid;
	private final List<GattCallback> mCharacteristics = new ArrayList<GattCallback>();

	GattService(UUID uuid) {
		mUuid = uuid;
	}

	public UUID getUuid() {
		return mUuid;
	}

	public List<GattCallback> getCharacteristics() {
		return new ArrayList<GattCallback>(mCharacteristics);
	}

	void addCharacteristic(GattCallback characteristic) {
		mCharacteristics.add(characteristic);
	}

	GattCallback findCharacteristic(UUID uuid) {
		for (GattCallback characteristic : mCharacteristics) {
			if (characteristic.getUuid().equals(uuid)) {
				return characteristic;
			}
		}
		return null;
	}
}
