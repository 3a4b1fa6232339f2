/*
 * Runs a live room's chat through RongIMService. The constructor binds to the service.
 * onServiceConnected registers roomConnection and receiver and joins any room set before the
 * connection, and joinRoom calls setChatRoomId directly once connected. The service confirms a
 * join through doRongLogin, which sets joined on the main thread and announces entry with ML_1.
 * Sent messages come back through doHandMessage, which hands them to diliverMessage. They then
 * arrive at receiver, which posts them to the main thread, where dispatch routes them by extra
 * type. release removes the listeners and drops the binding.
 */
package com.jalsaria.cosmetics.live;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.util.Logger;

import io.rong.message.IRongListener;
import io.rong.message.IRongManager;
import io.rong.message.IRongReceiveListener;
import io.rong.message.RongIMService;
import io.rong.message.TextMessage;

/**
 * 直播间聊天: 经 RongIMService 进出聊天室、发消息、收消息.
 * 消息的 extra 是类型: ML_1 进入, ML_2 评论, ML_3 点赞, ML_4 关注, ML_5 红包, ML_6 第一次点赞;
 * 主播端发来的 ML_7 暂时离开, ML_8 换流(内容为 {"rtmp_url"}), ML_9 房间数据(人数/红包/点赞的 JSON), ML_10 结束.
 * 这里没有融云的云端: 连接方(roomConnection)把发到聊天室的消息原样送回聊天室, 收消息方再交给页面.
 */
public class ChatController {

	private static final String TAG = "ChatController";

	/**
	 * Stays null until joinRoom is given a non-empty id. onJoined, dispatch and doHandMessage do
	 * nothing while it is null.
	 */
	public String roomId;

	private final LivePhonePlayActivity activity;
	/**
	 * Binder callbacks arrive on binder threads. Posting to this main-looper handler moves page
	 * updates onto the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IRongManager manager;
	private boolean joined;
	private boolean bound;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			manager = IRongManager.Stub.asInterface(service);
			if (manager == null) {
				return;
			}
			try {
				manager.registerRongListener(roomConnection);
				manager.registerReceiveListener(receiver);
				// This covers a joinRoom call made before the service connected. In that case
				// joinRoom only stored roomId.
				if (roomId != null && !joined) {
					manager.setChatRoomId(roomId, userId());
				}
			} catch (RemoteException e) {
				Logger.e(TAG, "--- register failed: " + e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			manager = null;
			// Once manager is null, sendMessage drops messages and joinRoom only stores the id.
			// With joined false, a later reconnect joins the stored room again.
			joined = false;
		}
	};

	/** 聊天室的连接方: 登录即进入聊天室, 发出的消息送回聊天室里的每个人(回环) */
	private final IRongListener.Stub roomConnection = new IRongListener.Stub() {
		@Override
		public void doRongLogin(String chatRoomId, String userId) throws RemoteException {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onJoined();
				}
			});
		}

		@Override
		public void doRongQuite() throws RemoteException {
			// This runs directly on the binder thread, not through the handler.
			joined = false;
		}

		@Override
		public void doHandMessage(TextMessage message) throws RemoteException {
			// The field is read once because release or a disconnect may set manager to null
			// between the check and the call.
			IRongManager current = manager;
			if (current != null && roomId != null) {
				current.diliverMessage(message);
			}
		}
	};

	/** 收到的消息按类型交给页面(主线程) */
	private final IRongReceiveListener.Stub receiver = new IRongReceiveListener.Stub() {
		@Override
		public void onReceiveToken(String token) throws RemoteException {
			Logger.i(TAG, "--- token present --- " + !TextUtils.isEmpty(token));
		}

		@Override
		public void onReceiveMessage(final TextMessage message) throws RemoteException {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(message);
				}
			});
		}
	};

	public ChatController(LivePhonePlayActivity activity) {
		this.activity = activity;
		bound = activity.bindService(new Intent(activity, RongIMService.class), connection, Context.BIND_AUTO_CREATE);
	}

	/** 进入聊天室; 服务还没连上时, 连上后再进 */
	public void joinRoom(String chatRoomId) {
		if (TextUtils.isEmpty(chatRoomId)) {
			return;
		}
		roomId = chatRoomId;
		// joined stays false until doRongLogin confirms the new room. Until then sendMessage drops
		// messages instead of queueing them.
		joined = false;
		if (manager != null) {
			try {
				manager.setChatRoomId(roomId, userId());
			} catch (RemoteException e) {
				Logger.e(TAG, "--- join failed: " + e);
			}
		}
	}

	public boolean isJoined() {
		return joined && roomId != null;
	}

	/** 发一条消息到聊天室; content 为内容, type 为 ML_x */
	public void sendMessage(String content, String type) {
		if (manager == null || !isJoined()) {
			return;
		}
		TextMessage message = new TextMessage(content);
		message.setExtra(type);
		message.setUserInfo(sender());
		try {
			manager.sendMessage(message);
		} catch (RemoteException e) {
			Logger.e(TAG, "--- send failed: " + e);
		}
	}

	/** 离开聊天室, 断开服务 */
	public void release() {
		// Pending onJoined and dispatch posts are removed so none reach the page after release.
		handler.removeCallbacksAndMessages(null);
		if (manager != null) {
			try {
				if (joined) {
					// The room is quit only when the join was confirmed. The listeners are
					// unregistered either way.
					manager.quiteRongCloud();
				}
				manager.unRegisterRongListener(roomConnection);
				manager.unRegisterReceiveListener(receiver);
			} catch (RemoteException e) {
				Logger.e(TAG, "--- release failed: " + e);
			}
			manager = null;
		}
		joined = false;
		if (bound) {
			// bound is cleared before unbinding so a second release does not unbind again.
			bound = false;
			activity.unbindService(connection);
		}
	}

	private void onJoined() {
		if (roomId == null) {
			return;
		}
		joined = true;
		// Only a logged-in viewer announces entry. sendMessage passes because joined was just set.
		if (activity.userInfo != null) {
			sendMessage("", "ML_1");
		}
	}

	private void dispatch(TextMessage message) {
		if (roomId == null || message == null) {
			return;
		}
		String type = message.getExtra();
		// ML_5 goes both to the message list and to the danmaku. Any other extra, including ML_1,
		// ML_2, ML_4, ML_6 and null, goes only to onNewMessage.
		if ("ML_3".equals(type)) {
			activity.onLoveTapped();
		} else if ("ML_5".equals(type)) {
			activity.onNewMessage(message);
			activity.onDanmaku(message);
		} else if ("ML_7".equals(type)) {
			activity.showLeaveState();
		} else if ("ML_8".equals(type)) {
			activity.onRtmpChanged(message);
		} else if ("ML_9".equals(type)) {
			activity.onRoomStatus(message);
		} else if ("ML_10".equals(type)) {
			activity.onLiveEnded();
		} else {
			activity.onNewMessage(message);
		}
	}

	private String userId() {
		UserInfo user = activity.userInfo;
		// Returns an empty id when there is no user or the user has no uid.
		return user != null && user.getUid() != null ? user.getUid() : "";
	}

	private io.rong.imlib.model.UserInfo sender() {
		UserInfo user = activity.userInfo;
		if (user == null) {
			// Without a user, the message carries a sender with empty id, name and portrait.
			return new io.rong.imlib.model.UserInfo("", "", Uri.parse(""));
		}
		Uri portrait = Uri.parse(TextUtils.isEmpty(user.getAvatar()) ? "" : user.getAvatar());
		return new io.rong.imlib.model.UserInfo(user.getUid(), user.getNickname(), portrait);
	}
}
