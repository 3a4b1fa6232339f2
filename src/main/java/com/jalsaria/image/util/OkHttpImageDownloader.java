package com.jalsaria.image.util;

import android.content.Context;

import com.jalsaria.cosmetics.net.BackendHost;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

/**
 * Universal Image Loader 的下载器：网络图片用 OkHttp 取，其它来源（文件、drawable、assets、content）
 * 仍由 BaseImageDownloader 处理。图片主机经 BackendHost.toBackend 指向 backend.url。
 */
public class OkHttpImageDownloader extends BaseImageDownloader {

	private final OkHttpClient client;

	public OkHttpImageDownloader(Context context, OkHttpClient client) {
		super(context);
		this.client = client;
	}

	/**
	 * A non-2xx answer is an IOException, so the loader shows its failure image.
	 */
	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		Request request = new Request.Builder().url(BackendHost.toBackend(imageUri)).build();
		Response response = client.newCall(request).execute();
		if (!response.isSuccessful()) {
			response.body().close();
			throw new IOException("Image request failed with HTTP " + response.code() + ": " + imageUri);
		}
		return response.body().byteStream();
	}
}
