/*
 * Checks AlarmReceiver in two steps. First, Start turns a clock time into an AlarmManager alarm
 * set for the next moment that matches it: a daily alarm uses RTC with a one-day interval, a
 * one-off alarm uses RTC_WAKEUP with no interval, and text that is not a time makes Start return
 * false. Then onReceive, given the intent the alarm would deliver, posts notification 123. Tapping
 * that notification reopens the running activity's intent or, when no activity runs, the class
 * that set the alarm. An empty intent shows a toast instead.
 */
package com.tormetec.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tormetec.core.TormetecActivity;
import com.tormetec.cupcakex.Cupcake;
import com.tormetec.cupcakex.Game;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	@Test
	public void startSchedulesTheNextMatchingTimeDailyOrOnce() {
		Cupcake cupcake = Game.start();
		AlarmManager alarms = (AlarmManager) cupcake.getSystemService(Context.ALARM_SERVICE);
		// Two minutes ahead, cut to whole seconds because "HH:mm:ss" drops the milliseconds. For
		// example, 10:00:00.750 becomes 10:02:00.000, which is exactly the instant Start can
		// rebuild from the formatted string.
		long soon = (System.currentTimeMillis() / 1000 + 120) * 1000;
		assertTrue(AlarmReceiver.Start(1, "Cakes are ready", new SimpleDateFormat("HH:mm:ss").format(new Date(soon)), true));
		// The last argument chooses the repeat: true gives an RTC alarm with a one-day interval,
		// false below gives a single RTC_WAKEUP alarm.
		ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, daily.getType());
		assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
		assertEquals(soon, daily.getTriggerAtMs());

		// A time already passed today is set for tomorrow.
		long passed = (System.currentTimeMillis() / 1000 - 120) * 1000;
		assertTrue(AlarmReceiver.Start(2, "Once", new SimpleDateFormat("HH:mm:ss").format(new Date(passed)), false));
		ScheduledAlarm once = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, once.getType());
		assertEquals(0, once.getIntervalMs());
		// The matching time two minutes ago has already passed today, so the expected trigger is
		// that instant plus one day.
		assertEquals(passed + AlarmManager.INTERVAL_DAY, once.getTriggerAtMs());

		// "noon" does not parse as HH:mm:ss, so nothing is scheduled and Start returns false.
		assertFalse(AlarmReceiver.Start(3, "Never", "noon", true));
	}

	@Test
	public void theAlarmPostsTheNotificationOrShowsTheToast() throws Exception {
		Cupcake cupcake = Game.start();
		AlarmManager alarms = (AlarmManager) cupcake.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) cupcake.getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmReceiver.Start(1, "Cakes are ready", "12:00:00", true);
		// Takes the intent saved in the scheduled PendingIntent, so onReceive gets exactly what
		// the alarm would deliver.
		Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();

		new AlarmReceiver().onReceive(cupcake, alarm);
		Notification posted = shadowOf(notifications).getNotification(123);
		assertEquals("Cupcake", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Cakes are ready", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(cupcake.getApplicationInfo().icon, posted.icon);
		// While the activity runs, the notification's tap target is that activity's own intent.
		assertEquals(cupcake.getIntent(), shadowOf(posted.contentIntent).getSavedIntent());

		// With no running activity it opens the class that set the alarm.
		Field instance = TormetecActivity.class.getDeclaredField("m_instance");
		// The static m_instance is cleared by reflection so the receiver sees no running activity.
		instance.setAccessible(true);
		instance.set(null, null);
		new AlarmReceiver().onReceive(cupcake, alarm);
		// Restored at once, so the empty-intent step below runs with the activity present again.
		instance.set(null, cupcake);
		posted = shadowOf(notifications).getNotification(123);
		assertEquals(Cupcake.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		// An intent without the alarm's extras.
		new AlarmReceiver().onReceive(cupcake, new Intent());
		assertEquals("There was an error somewhere, but we still received an alarm", ShadowToast.getTextOfLatestToast());
	}
}
