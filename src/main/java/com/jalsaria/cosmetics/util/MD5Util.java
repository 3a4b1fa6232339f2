/*
 * Hashes strings with MD5 over their UTF-8 bytes and renders the 16-byte digest as hex text.
 * generateFileName reuses this, so a path maps to a stable name.
 */
package com.jalsaria.cosmetics.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5：32 位小写十六进制，例如 "123456" 为 "e10adc3949ba59abbe56e057f20f883e"。
 */
public class MD5Util {

	public static String getMD5Str(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Each byte gives two hex digits, high nibble first; masking with 0xF after the
				// shift drops the sign bits of negative bytes.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 由本地路径得到文件名（路径的 MD5），同一路径总是同一个名字。
	 */
	public static String generateFileName(String path) {
		return getMD5Str(path);
	}
}
