// Stand-in for the closed Baidu cyberplayer SDK: the built code only hands it the access key (UIApplication); the
// Baidu player screen (BaiduPlayerFragment) stays out of the build.
package com.baidu.cyberplayer.core;

public class BVideoView {

	private static String sAccessKey;

	/** The developer access key of the SDK; kept, checked by nothing here. */
	public static void setAK(String accessKey) {
		sAccessKey = accessKey;
	}
}
