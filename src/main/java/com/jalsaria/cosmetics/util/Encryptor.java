package com.jalsaria.cosmetics.util;

/** Another name of MD5Util. */
public class Encryptor extends MD5Util {

	public static String encrypt(String str) {
		return getMD5Str(str);
	}
}
