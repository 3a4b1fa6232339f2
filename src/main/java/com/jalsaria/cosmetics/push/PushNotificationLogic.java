/*
 * Turns a push payload's JSON into an on-screen action. doLogic parses the fields into a
 * PushNotificationEntity and starts an intent aimed at MainActivity. jump then retargets, extends
 * or drops that intent by the numeric type, show posts it through PushNotification when show_type
 * allows, and the refresh broadcast follows. The single instance keeps entity, NoticeIntent and
 * context as fields that jump, show and updateApk read, so these run only after doLogic sets them,
 * in that order. Several types also post a PushMessageEvent on EventBus.
 */
package com.jalsaria.cosmetics.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.MainActivity;
import com.jalsaria.cosmetics.user.red.RedMoneyTakeActivity;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.base.UpdateDetailsActivity;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.active.ActiveInfoActivity;
import com.jalsaria.cosmetics.discover.SpecialInfoActivity;
import com.jalsaria.cosmetics.entity.event.NotificationEvent;
import com.jalsaria.cosmetics.entity.event.PushMessageEvent;
import com.jalsaria.cosmetics.live.LiveActivity;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.VersionUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邂逅屋 推送 消息处理
 */
public class PushNotificationLogic {
	
	public static final String NEW_FANS = "new_fans";// 新的粉丝
	public static final String UNREAD_MSG = "unread_msg";// 未阅读消息
	public static final String DST_CLASS = "dstClass"; //通过动态广播调起相应的
	public static final String ENTITY = "entity"; //传递model对象
	
	private static final String TAG = "PushReceiver";
	/** showType为1或3的时候，显示通知 */
	private static final int SHOW_NOTICE = 1;

	private static final int SHOW_NOTICE_SYS = 3;
	/** showType为2的时候，不显示通知 */
	private static final int SHOW_SYS = 2;
	
	/*
	 * 通知的类型
	 */
	// 主界面
	private static final int MAIN_SET = 100012;
	// 跳转教程
	private static final int JIAOCHENG = 100013;
	// 个人中心
	private static final int USERINFO = 100014;
	// 跳转特卖
	private static final int SPECIAL_NOTICE = 100016;
	// 跳转活动
	private static final int ACTIVE_NOTICE = 100017;
	/** 跳转直播预告 */
	private static final int LIVE_PRE_NOTICE = 100020;
	// 系统版本 版本升级
	private static final int VERSION_SYS = 500011;
	// 领取消息
	private static final int GET_MONEY = 300011;
	// 上豆订单 杀价订单提醒
	private static final int ORDER_REMIND = 300013;
	// 收到评论
	private static final int REVICE_REVIEW = 300014;
	// 收到点赞
	private static final int REVICE_PINGLUN = 300015;

	/**
	 * Created eagerly. getInstance ignores its Context argument and returns this instance, whose
	 * fields every doLogic call overwrites.
	 */
	private static PushNotificationLogic logic = new PushNotificationLogic();
	private Intent NoticeIntent = null;
	private Context context;

	private PushNotificationEntity entity = null;

	public static PushNotificationLogic getInstance(Context context) {
		return logic;
	}

	/**
	 * 处理业务逻辑
	 */
	public void doLogic(Context context, String json) {
		LogUtil.i(TAG, "json =======" + json);
		try {
			// {"show_type":1,"type":100012,"source_id":"-1","fold_id":-1,"title":"title","content":"content"}
			this.context = context;
			// Unlike isResultUnableData, this guard lets "{}" through; it yields an entity whose
			// fields are all empty, and the empty type then fails in jump.
			if (!TextUtils.isEmpty(json) && !json.equals("[]")
					&& !json.equals("null")) {
				JSONObject object = new JSONObject(json);
				entity = new PushNotificationEntity();
				// optString yields "" for missing keys, so the entity fields are never null; empty
				// numbers fail later in Integer.valueOf.
				entity.setShow_type(object.optString("show_type"));
				entity.setType(object.optString("type"));
				entity.setSource_id(object.optString("source_id"));
				entity.setFold_id(object.optString("fold_id"));
				entity.setTitle(object.optString("title"));
				entity.setContent(object.optString("content"));
				entity.setText(object.optString("text"));

				if (entity == null) {
					LogUtil.w(TAG, "push notification is null");
				} else {

					// Every message starts from an intent to MainActivity, and types that jump
					// leaves alone keep that target.
					NoticeIntent = null;
					NoticeIntent = new Intent(context, MainActivity.class);

					// 跳转
					jump();
					// 显示通知栏
					show();

					// 通知刷新
					Intent refreshIntent = new Intent("com.jalsaria.refresh");
					// Sent after show whether or not a notification was posted; an exception in
					// jump or show skips it, because control goes to the catch below.
					context.sendBroadcast(refreshIntent);

				}
			}
		} catch (Exception e) {
			// Any failure, including bad JSON or a non-numeric type, show_type or fold_id, ends
			// here with only a log, so nothing is shown or broadcast.
			e.printStackTrace();
			LogUtil.e(TAG, "doLogic -- try error: ");
		}
	}
	
	/**
	 * 推送任务：通知对象对照品牌
	 */
	private void notifyForSynchronizeBrands() {
		if (entity == null || TextUtils.isEmpty(entity.getText())) {
			return;
		}
		String json = entity.getText();
		try {
			JSONObject object = new JSONObject(json);
			String version = object.optString("version");
			LogUtil.e(TAG, "=== version === " + version);

			// A missing stored "version_for_brand" counts as "0".
			String localVersion = TextUtils.isEmpty(UIApplication.mSharePreference.get("version_for_brand")) ? "0" : UIApplication.mSharePreference.get("version_for_brand");
			LogUtil.e(TAG, "=== localVersion === " + localVersion);

			if (!TextUtils.isEmpty(version)) {
				// Example: pushed version "7" against stored "5" posts NotificationEvent(2); "5"
				// against "5" posts nothing.
				if (Long.parseLong(version) > Long.parseLong(localVersion)) {
					LogUtil.e(TAG, "=== 获取同步资格 ===");
					EventBus.getDefault().post(new NotificationEvent(2));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 推送任务：触发UpdateDetail界面，进行更新任务
	 */
	private void updateApk() {
		if (entity == null || TextUtils.isEmpty(entity.getText())) {
			return;
		}
		try {// {"apk_url":"...","version_name":500}
			JSONObject object = new JSONObject(entity.getText());
			String url = object.optString("apk_url");// apk_url
			String version = object.optString("version_name");
			try {
				// Example: version_name 500 with installed version code 420 sends the tap to
				// UpdateDetailsActivity with apk_url as "url". A non-numeric version_name is
				// caught here, and the intent keeps its MainActivity target.
				int receiverVersion = Integer.valueOf(version);
				if (receiverVersion > VersionUtil.getVersionCode(context)) {
					if (!TextUtils.isEmpty(url)) {
						NoticeIntent.setClass(context, UpdateDetailsActivity.class);
						NoticeIntent.putExtra("url", url);
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 跳转
	 */
	private void jump() {
		// type is trimmed and parsed as an int; a non-numeric value throws, and doLogic catches
		// it.
		int kk = Integer.valueOf(entity.getType().trim()).intValue();
		LogUtil.e("PushReceiver", "=== type === " + kk);
		switch (Integer.valueOf(entity.getType().trim())) {

		case MAIN_SET:// 主界面
			NoticeIntent.setClass(context, MainActivity.class);
			break;
		case USERINFO:// 跳转到个人资料详情页面
			NoticeIntent.setClass(context, UserInfoActivity.class);
			NoticeIntent.putExtra("uid", entity.getSource_id());
			break;
		case SPECIAL_NOTICE:// 跳转特卖
			NoticeIntent.setClass(context, SpecialInfoActivity.class);
			NoticeIntent.putExtra("special_id", entity.getSource_id());
			break;
		case ACTIVE_NOTICE:// 跳转活动
			NoticeIntent.setClass(context, ActiveInfoActivity.class);
			NoticeIntent.putExtra("active_id", entity.getSource_id());
			break;
		case LIVE_PRE_NOTICE:// 跳转直播预告
			NoticeIntent.setClass(context, LiveActivity.class);
			NoticeIntent.putExtra("live_id", entity.getSource_id());
			break;

		// updateApk leaves the MainActivity target unchanged when the pushed version is not newer
		// or no apk_url is given.
		case VERSION_SYS:// 跳转升级
			updateApk();
			break;
		// Both types open CosmeticPlayActivity with source_id as the course id.
		case JIAOCHENG:
		case ORDER_REMIND:
			NoticeIntent.setClass(context, CosmeticPlayActivity.class);
			NoticeIntent.putExtra("intent_course_id", entity.getSource_id());

			EventBus.getDefault().post(new PushMessageEvent());	//发送通知刷新悬浮菜单、
			break;
		case GET_MONEY:// 跳转到领取界面,获取领取红包数量！
			NoticeIntent.setClass(context, RedMoneyTakeActivity.class);

			EventBus.getDefault().post(new PushMessageEvent());	//发送通知刷新悬浮菜单、
			break;
		case REVICE_PINGLUN:
			NoticeIntent = null;//"type":"300015" 为隐式推送,不做任何操作，是通知刷新未读消息数
			
			EventBus.getDefault().post(new PushMessageEvent());	//发送通知刷新悬浮菜单、
			break;
		// No retargeting: the intent still opens MainActivity, and a notification is still shown
		// if show_type allows.
		case REVICE_REVIEW:
			
			break;
		default:
			// Unknown types get no intent, so show posts nothing.
			NoticeIntent = null;
			LogUtil.e(TAG, "--NoticeIntent----others no define-----" + NoticeIntent);
			break;
		}
	}

	/**
	 * 显示通知栏
	 */
	private void show() {
		if (NoticeIntent == null) {
			LogUtil.d(TAG, "--NoticeIntent----others no define--filter---" + NoticeIntent);
		} else {
			// show_type and type are parsed again here; only show_type 1 or 3 leads to a post, and
			// any other value, such as 2, posts nothing.
			int showType = Integer.valueOf(entity.getShow_type().trim());
			int typeType = Integer.valueOf(entity.getType().trim()).intValue();
			String foldid = entity.getFold_id();
			// An empty fold_id becomes 0, which PushNotification shows as a separate entry; the
			// sample payload's -1 is non-zero, so such messages replace one another under id -1.
			if (TextUtils.isEmpty(foldid)) {
				foldid = "0";
			}
			int fold_id = Integer.valueOf(foldid.trim()).intValue();

			if (NoticeIntent != null) {
				switch (showType) {
				// show_type为"1"或"3"的通知
				case SHOW_NOTICE:
				case SHOW_NOTICE_SYS:
					// With FLAG_ACTIVITY_CLEAR_TOP, tapping the notification finishes any
					// activities above the target when the target is already in the task.
					NoticeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PushNotification.post(context, NoticeIntent, fold_id,
							entity);
					break;
				}
			}
		}

	}

}
