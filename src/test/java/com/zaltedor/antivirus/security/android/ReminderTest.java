/*
 * Tests that run the reminder service under Robolectric with the last-reminder time set back some
 * number of days in the "AppPrefs" preferences, then read notification id 0 from the shadow
 * notification manager; a null there means no reminder was posted. The reminder-on switch and the
 * interval are read from the default shared preferences, which one test sets through the settings
 * screen. Another test fires the alarm that the main activity schedules and drains the services
 * that alarm started.
 */
package com.zaltedor.antivirus.security.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.zaltedor.antivirus.security.android.av.services.GetServerVirusDefsService;
import com.zaltedor.antivirus.security.android.av.services.UpdateNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The daily alarm, the scan reminder that it starts, and the settings that rule the reminder. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/**
	 * The long literal matters in remindAfter, where days * DAY must be long: 30 days is
	 * 2,592,000,000 ms, which is past the int limit.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the reminder service with the last reminder the given number of days ago. */
	private Notification remindAfter(int days) {
		// Mode 0 is MODE_PRIVATE; commit writes at once, so the service created next reads the
		// backdated time.
		app.getSharedPreferences("AppPrefs", 0).edit()
				.putLong("last_notification_time", System.currentTimeMillis() - days * DAY).commit();
		// Runs onCreate and then onStartCommand with flags 0 and start id 1 on the test thread, so
		// any notification is posted before the next line reads it.
		Robolectric.buildService(UpdateNotificationService.class).create().startCommand(0, 1);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void reminderOpensTheScanOnceTheIntervalHasPassed() {
		// By the default interval, 2 days is too soon and 4 days is late enough; each remindAfter
		// call resets the last time first.
		assertNull(remindAfter(2));
		// getSavedIntent gives the intent wrapped by the notification's content PendingIntent.
		Intent scan = shadowOf(remindAfter(4).contentIntent).getSavedIntent();
		assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(ScanActivity.ORIGIN_SCAN_NOTIF, scan.getStringExtra(ScanActivity.EXTRA_ORIGIN));
	}

	@Test
	public void noReminderWhenRemindersAreOff() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_notification", false).commit();
		assertNull(remindAfter(30));
	}

	@Test
	public void dailyAlarmStartsBothServices() throws Exception {
		// setup runs create, start and resume, which this test needs to have scheduled the alarm.
		Robolectric.buildActivity(MainActivity.class).setup();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// send fires the alarm's PendingIntent, and idle then runs the work it queued on the main
		// looper.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> started = new ArrayList<String>();
		// getNextStartedService removes each started intent in turn and gives null once none are
		// left.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			started.add(String.valueOf(service.getComponent()));
		}
		assertTrue(started.contains(new ComponentName(app, UpdateNotificationService.class).toString()));
		assertTrue(started.contains(new ComponentName(app, GetServerVirusDefsService.class).toString()));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void intervalChosenInSettingsRulesTheReminder() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertNotNull(settings.findPreference("pref_notification"));
		assertNotNull(settings.findPreference("pref_installCheck"));
		((ListPreference) settings.findPreference("pref_notificationInterval")).setValue("7 days");
		// With the 7 days set above, a reminder 4 days ago is still too recent and one 8 days ago
		// is overdue.
		assertNull(remindAfter(4));
		assertNotNull(remindAfter(8));
	}
}
