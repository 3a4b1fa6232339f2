/*
 * Keeps the live chat relay service running for as long as its owner lives. The constructor starts
 * the service and binds to it, refresh starts it again, and destroy unbinds and then stops it. The
 * service is found by class name alone, so if it is absent the bind fails and the failure is
 * logged.
 */
package com.jalsaria.cosmetics.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalsaria.cosmetics.util.Logger;

/**
 * 直播聊天的中转服务(io.rong.message.RongIMService)由主页持有: 第一次打开直播时启动并绑定,
 * 主页销毁时解绑并停止. 每次启动服务, 服务都会丢掉已注册的监听, 所以刷新就是再启动一次,
 * 之后进入的直播间重新注册.
 */
public class LiveRoomHelper {

	private static final String TAG = "LiveRoomHelper";
	/** 按类名找服务: 服务在清单里注册, 主页不依赖它的类 */
	private static final String RELAY_SERVICE = "io.rong.message.RongIMService";

	private final Context context;
	private boolean bound;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.d(TAG, "--- 直播聊天服务已连接 ---");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.d(TAG, "--- 直播聊天服务已断开 ---");
		}
	};

	public LiveRoomHelper(Context context) {
		// The application context is kept so the binding does not hold on to the calling activity.
		// Unbind and stop later go through this same context.
		this.context = context.getApplicationContext();
		start();
		// Binding follows the start. bound records whether the bind succeeded, so destroy only
		// calls unbindService after a successful bind.
		bound = this.context.bindService(relayIntent(), connection, Context.BIND_AUTO_CREATE);
		if (!bound) {
			Logger.e(TAG, "--- 没有直播聊天服务 ---");
		}
	}

	/** 再启动一次服务, 清掉上一个直播间留下的监听 */
	public void refresh(Context context) {
		start();
	}

	public void destroy() {
		if (bound) {
			context.unbindService(connection);
			bound = false;
		}
		// Stop is requested even when the bind failed, because start may still have launched the
		// service.
		context.stopService(relayIntent());
	}

	private void start() {
		// A RuntimeException from startService is caught and logged so a failed start does not
		// break the constructor or refresh.
		try {
			context.startService(relayIntent());
		} catch (RuntimeException e) {
			Logger.e(TAG, e.toString());
		}
	}

	private Intent relayIntent() {
		return new Intent().setClassName(context, RELAY_SERVICE);
	}
}
