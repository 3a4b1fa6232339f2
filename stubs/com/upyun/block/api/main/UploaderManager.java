// Stand-in for the Upyun block-upload SDK (not on any registry): stores the file on the backend stand-in (POST backend.url/upload) and answers its path, as Upyun does (the app puts its image host in front).
package com.upyun.block.api.main;

import android.graphics.BitmapFactory;

import com.upyun.block.api.listener.CompleteListener;
import com.upyun.block.api.listener.ProgressListener;
import com.upyun.block.api.utils.UpYunUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads go to the server named by the system property "backend.url" (for example
 * http://127.0.0.1:8080), as a multipart/form-data POST to /upload with the parts "policy",
 * "signature", "save_path" and "file". The server's answer gives the stored file's path (or URL),
 * either as the whole body or as "path" (or "url") in its JSON, at the top or inside "data". The
 * CompleteListener then gets {"path", "image_width", "image_height"} (sizes for images only); "path" is the
 * path part of that URL, as Upyun answers it.
 * Without the property, or when the server fails, the listener gets isComplete false. upload
 * runs on the calling thread.
 */
public class UploaderManager {

	public static final String BACKEND_URL_PROPERTY = "backend.url";

	private static final Map<String, UploaderManager> INSTANCES = new HashMap<String, UploaderManager>();
	private static final long EXPIRATION_SECONDS = 60 * 60;

	private final String bucket;
	private int connectTimeout = 10;
	private int responseTimeout = 30;

	private UploaderManager(String bucket) {
		this.bucket = bucket;
	}

	public static synchronized UploaderManager getInstance(String bucket) {
		UploaderManager manager = INSTANCES.get(bucket);
		if (manager == null) {
			manager = new UploaderManager(bucket);
			INSTANCES.put(bucket, manager);
		}
		return manager;
	}

	/** Seconds to wait for the connection. */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/** Seconds to wait for the answer. */
	public void setResponseTimeout(int responseTimeout) {
		this.responseTimeout = responseTimeout;
	}

	/** The upload parameters for the file: bucket, save key, expiry, size and MD5. */
	public Map<String, Object> fetchFileInfoDictionaryWith(File localFile, String savePath)
			throws FileNotFoundException, IOException {
		if (localFile == null || !localFile.isFile()) {
			throw new FileNotFoundException(String.valueOf(localFile));
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bucket", bucket);
		params.put("save-key", savePath);
		params.put("expiration", System.currentTimeMillis() / 1000 + EXPIRATION_SECONDS);
		params.put("file_size", localFile.length());
		params.put("file_hash", UpYunUtils.md5(localFile));
		return params;
	}

	public void upload(String policy, String signature, File localFile, ProgressListener progressListener,
			CompleteListener completeListener) {
		String backend = System.getProperty(BACKEND_URL_PROPERTY);
		if (backend == null || backend.trim().length() == 0) {
			complete(completeListener, false, null, "no upload server: system property " + BACKEND_URL_PROPERTY + " is not set");
			return;
		}
		backend = backend.trim();
		while (backend.endsWith("/")) {
			backend = backend.substring(0, backend.length() - 1);
		}
		try {
			String savePath = UpYunUtils.parsePolicy(policy).optString("save-key", localFile.getName());
			byte[] fileBytes = readAll(localFile);
			String answer = post(backend + "/upload", policy, signature, savePath, localFile.getName(), fileBytes);
			if (progressListener != null) {
				progressListener.transferred(fileBytes.length, fileBytes.length);
			}
			String url = urlFrom(answer);
			if (url == null) {
				complete(completeListener, false, null, "upload answer has no url: " + answer);
				return;
			}
			JSONObject result = new JSONObject();
			result.put("path", url);
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(localFile.getPath(), bounds);
			if (bounds.outWidth > 0 && bounds.outHeight > 0) {
				result.put("image_width", String.valueOf(bounds.outWidth));
				result.put("image_height", String.valueOf(bounds.outHeight));
			}
			complete(completeListener, true, result.toString(), null);
		} catch (IOException e) {
			complete(completeListener, false, null, e.toString());
		} catch (JSONException e) {
			complete(completeListener, false, null, e.toString());
		}
	}

	private static void complete(CompleteListener listener, boolean ok, String result, String error) {
		if (listener != null) {
			listener.result(ok, result, error);
		}
	}

	private String post(String url, String policy, String signature, String savePath, String fileName,
			byte[] fileBytes) throws IOException {
		String boundary = "----upload" + Long.toHexString(System.nanoTime());
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(connectTimeout * 1000);
			connection.setReadTimeout(responseTimeout * 1000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			writeField(out, boundary, "policy", policy);
			writeField(out, boundary, "signature", signature);
			writeField(out, boundary, "save_path", savePath);
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(fileBytes);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			String body = in == null ? "" : new String(readAll(in), "UTF-8");
			if (code < 200 || code >= 300) {
				throw new IOException("upload failed: HTTP " + code + " " + body);
			}
			return body;
		} finally {
			connection.disconnect();
		}
	}

	private static void writeField(OutputStream out, String boundary, String name, String value) throws IOException {
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
	}

	/** The file URL in the server's answer, or null. */
	private static String urlFrom(String answer) {
		String text = answer == null ? "" : answer.trim();
		if (text.startsWith("{")) {
			try {
				JSONObject json = new JSONObject(text);
				String url = urlIn(json);
				if (url == null && json.optJSONObject("data") != null) {
					url = urlIn(json.optJSONObject("data"));
				}
				if (url == null && json.opt("data") instanceof String) {
					url = urlOrNull((String) json.opt("data"));
				}
				return url;
			} catch (JSONException e) {
				return null;
			}
		}
		return urlOrNull(text);
	}

	private static String urlIn(JSONObject json) {
		String path = urlOrNull(json.optString("path", null));
		return path != null ? path : urlOrNull(json.optString("url", null));
	}

	private static String urlOrNull(String text) {
		if (text == null) {
			return null;
		}
		text = text.trim();
		return text.startsWith("http://") || text.startsWith("https://") || text.startsWith("/") ? text : null;
	}

	private static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
