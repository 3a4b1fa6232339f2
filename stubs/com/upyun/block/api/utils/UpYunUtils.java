// Stand-in for the Upyun block-upload SDK (not on any registry): builds the policy and signature of an upload.
package com.upyun.block.api.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The policy is the upload's parameters as JSON in Base64; the signature is the MD5 of the
 * parameters (sorted by key, each key followed by its value) and the secret.
 */
public class UpYunUtils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String getPolicy(Map<String, Object> paramsMap) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(paramsMap).entrySet()) {
				json.put(entry.getKey(), entry.getValue());
			}
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return Base64.encodeToString(json.toString().getBytes(UTF_8), Base64.NO_WRAP);
	}

	public static String getSignature(Map<String, Object> paramsMap, String secretKey) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(paramsMap).entrySet()) {
			sb.append(entry.getKey()).append(entry.getValue());
		}
		sb.append(secretKey);
		return md5(sb.toString().getBytes(UTF_8));
	}

	/** Reads the parameters back out of a policy. */
	public static JSONObject parsePolicy(String policy) throws org.json.JSONException {
		return new JSONObject(new String(Base64.decode(policy, Base64.NO_WRAP), UTF_8));
	}

	public static String md5(byte[] bytes) {
		MessageDigest digest = md5Digest();
		digest.update(bytes);
		return hex(digest.digest());
	}

	public static String md5(File file) throws IOException {
		MessageDigest digest = md5Digest();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return hex(digest.digest());
	}

	private static MessageDigest md5Digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
