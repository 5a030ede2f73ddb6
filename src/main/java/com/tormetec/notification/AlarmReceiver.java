/*
 * Schedules local notifications through AlarmManager and shows them when the alarm broadcast comes
 * back to this receiver. Start turns a time of day into a Calendar, CreateAlarm packs the message,
 * alarm id and launching activity class into an intent, and SetAlarm moves the time to its next
 * occurrence and registers it, replacing any earlier alarm with the same id. onReceive builds a
 * notification whose tap opens the running activity or, if none exists, the activity class stored
 * in the intent.
 */
package com.tormetec.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tormetec.core.TormetecActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Returns false when the text does not parse as "HH:mm:ss" or scheduling throws, for example
	 * with no live activity; "07:30:00" parses to a Date that carries only that time of day.
	 */
	public static boolean Start(int id, String alarmMessage, String notificationTime, boolean isRepeatAlarm){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		Date alarmStartTime = null;
		boolean result = false;

		try{
			alarmStartTime = simpleDateFormat.parse(notificationTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(alarmStartTime);

			Start(id, alarmMessage, calendar, isRepeatAlarm);
			result = true;
		}catch(Exception ex){
			ex.printStackTrace();
			result = false;
		}

		return result;
	}
	
	public static void Start(int id, String alarmMessage, Calendar calendar, boolean isRepeatAlarm){
		CreateAlarm(id, alarmMessage, calendar, isRepeatAlarm);
	}
	
	/**
	 * Needs a live TormetecActivity. The class name is stored so onReceive can open the activity
	 * after the process restarts.
	 */
	private static void CreateAlarm(int id, String message, Calendar alarmTime, boolean isRepeatAlarm) {
		Activity activity = TormetecActivity.Instance();
		Intent myIntent = new Intent(activity, AlarmReceiver.class);
		myIntent.putExtra("alarm_message", message);
		// getClass() gives the runtime subclass, such as Cupcake, rather than TormetecActivity.
		myIntent.putExtra("class_name", activity.getClass().getName());
		myIntent.putExtra("alarm_id", id);

		Log.v("AlarmReceiver", "this id:" + id);
		SetAlarm(activity, myIntent, id, alarmTime, isRepeatAlarm);
	}

	/**
	 * register the specific time alarm
	 * @param context
	 * @param intent
	 * @param requestCode
	 * @param time
	 * @param isRepeatDaily
	 */
	private static void SetAlarm(Context context, Intent intent, int requestCode, Calendar time, boolean isRepeatDaily) {
		// The alarm id is the request code, and FLAG_UPDATE_CURRENT reuses the existing
		// PendingIntent for that id with the new extras, so the cancel below removes an earlier
		// alarm with the same id.
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar settingTime = time;
		Calendar now = Calendar.getInstance();
		// Keeps the time of day but moves it onto today's date; the Calendar passed in is changed
		// itself, not a copy.
		settingTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		// A time already past moves to tomorrow: at 18:00, "09:30:00" becomes 09:30 on the next
		// day.
		if (now.getTimeInMillis() > settingTime.getTimeInMillis())
			settingTime.add(Calendar.DAY_OF_MONTH, 1);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		
		// Daily alarms use RTC, which does not wake the device, while one-shot alarms use
		// RTC_WAKEUP.
		if (isRepeatDaily)
			am.setRepeating(AlarmManager.RTC, settingTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
		else
			am.set(AlarmManager.RTC_WAKEUP, settingTime.getTimeInMillis(), sender);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try 
		{
			Bundle bundle = intent.getExtras();
			String alarmMessage = bundle.getString("alarm_message");
			String className = bundle.getString("class_name");
												
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
												
			int icon = applicationInfo.icon; 
			CharSequence tickerText = alarmMessage; 
			long when = System.currentTimeMillis();												
			CharSequence contentTitle = context.getString(context.getApplicationInfo().labelRes);
			CharSequence contentText = alarmMessage;;
			Intent notificationIntent;
			PendingIntent contentIntent;
			
			// With a live activity the tap reuses its launch intent; otherwise the class name
			// saved by CreateAlarm is used to build one.
			if  (TormetecActivity.Instance() != null) {
				contentIntent = PendingIntent.getActivity(context, 0, TormetecActivity.Instance().getIntent(), 0);
			} else {
				notificationIntent = new Intent();
				notificationIntent.setClassName(context, className);
				contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			}
			
			Notification notification = new Notification();
			notification.icon = icon;
			notification.tickerText = tickerText;
			notification.when = when;
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);			
			// The fixed id 123 means each alarm replaces the previous notification, whatever its
			// alarm id.
			mNotificationManager.notify(123, notification);
		}

		catch (Exception e) 
		{
			// Any failure, such as missing extras, shows a toast instead of the notification.
			Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
