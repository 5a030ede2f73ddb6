/*
 * Stand-in for AdLocus push ads (the AdLocus SDK can't be had here). test shows a push
 * notification that opens the intent given to enablePush, and does nothing before push is
 * enabled.
 */
package com.adlocus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PushAd {

	public static final int NOTIFICATION_ID = 0xad10c;

	private static String pushId = null;
	private static Intent pushIntent = null;

	public static void enablePush(Context context, String id, Intent intent) {
		pushId = id;
		pushIntent = intent;
	}

	public static void test(Context context) {
		if (pushId == null || pushIntent == null)
			return;
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle("AdLocus")
				.setContentText("Test push for " + pushId)
				.setContentIntent(PendingIntent.getActivity(context, 0, pushIntent, 0))
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
