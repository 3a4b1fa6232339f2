/*
 * Holds a scanned device's name and address as plain strings, set and read through getters and
 * setters without checks.
 */
package com.jalsaria.cosmetcs.entity.skin;

/**
 * 扫描到的测肤仪.
 */
public class SkinBleInfo {
	private String name;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
