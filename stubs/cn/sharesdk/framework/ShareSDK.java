// Stand-in for the closed ShareSDK: hands out the platform stand-ins by name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * One Platform per name, made on first use; an unknown name gives null.
 */
public class ShareSDK {

	private static Context sContext;
	private static String sAppKey;
	private static boolean sRemoveCookieOnAuthorize;
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	/**
	 * Only keeps the application context and the key; nothing is registered with the ShareSDK
	 * service here.
	 */
	public static void initSDK(Context context, String appKey) {
		sContext = context == null ? null : context.getApplicationContext();
		sAppKey = appKey;
	}

	/**
	 * The flag is stored, but nothing here reads it, since no authorization ever runs.
	 */
	public static void removeCookieOnAuthorize(boolean remove) {
		sRemoveCookieOnAuthorize = remove;
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			// Only these six names are known here; any other platform name gives null.
			if (Wechat.NAME.equals(name)) {
				platform = new Wechat(sContext);
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments(sContext);
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo(sContext);
			} else if (QQ.NAME.equals(name)) {
				platform = new QQ(sContext);
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone(sContext);
			} else if (Line.NAME.equals(name)) {
				platform = new Line(sContext);
			} else {
				return null;
			}
			PLATFORMS.put(name, platform);
		}
		return platform;
	}
}
