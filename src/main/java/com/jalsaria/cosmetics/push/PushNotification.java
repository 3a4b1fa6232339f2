/*
 * Posts a status-bar notification built from a push entity's title and text, with sound,
 * auto-cancel and an optional tap intent that opens an activity. The first post takes a fresh id
 * from the clock, so every call adds a new entry. The second uses foldId as both the notification
 * id and the PendingIntent request code, so posts with the same non-zero foldId replace each
 * other.
 */
package com.jalsaria.cosmetics.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jalsaria.cosmetics.R;

/**
 * 推送的通知栏
 */
public class PushNotification {

	public static void post(Context context, Intent intent,
			PushNotificationEntity noticePushEntity) {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setTicker(noticePushEntity.getContentText())
				.setContentTitle(noticePushEntity.getContentTitle())
				.setContentText(noticePushEntity.getContentText())
				.setWhen(0).setAutoCancel(true)
				.setSmallIcon(R.drawable.icon);

		if (intent != null) {
			// Request code 0 and flags 0 are the same on every call, so an existing PendingIntent
			// for an equal intent is reused with its old extras.
			builder.setContentIntent(PendingIntent.getActivity(context, 0,
					intent, 0));
		}

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The millisecond clock cast to int serves as the id; it can be negative, and two posts in
		// the same millisecond get the same id.
		int num = (int) System.currentTimeMillis();
		Notification notification = builder.build();
		// Assigning defaults replaces every default flag with sound alone, so default vibration
		// and lights are not requested.
		notification.defaults = Notification.DEFAULT_SOUND;
		
		nm.notify(num,  notification);
	}
	
	/**
	 * foldId为0时每条通知单独显示，否则相同foldId的通知相互覆盖
	 */
	public static void post(Context context, Intent intent, int foldId,
			PushNotificationEntity noticePushEntity) {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setTicker(noticePushEntity.getContentText())
				.setContentTitle(noticePushEntity.getContentTitle())
				.setContentText(noticePushEntity.getContentText())
				.setWhen(0).setAutoCancel(true)
				.setSmallIcon(R.drawable.icon);

		if (intent != null) {
			// With FLAG_UPDATE_CURRENT and the fold id as request code, a later post in the same
			// fold refreshes the extras of the earlier PendingIntent; foldId 0 gets a clock-based
			// code so each tap intent stays separate.
			builder.setContentIntent(PendingIntent.getActivity(context,
					foldId == 0 ? (int) System.currentTimeMillis() : foldId,
					intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = builder.build();
		notification.defaults = Notification.DEFAULT_SOUND;
		
		// Example: two posts with foldId 7 both call notify(7, ...), leaving one entry that shows
		// the second text; two posts with foldId 0 get two clock ids and two entries.
		if (foldId == 0) {
			int num =(int)System.currentTimeMillis();
			nm.notify(num, notification);
		} else {
			nm.notify(foldId, notification);
		}
	}

}
