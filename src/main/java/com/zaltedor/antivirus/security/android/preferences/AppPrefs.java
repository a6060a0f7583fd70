/*
 * Wraps one private SharedPreferences file with typed getters and setters for the first-run flag,
 * status, last scan time, per-name first runs, definitions version, rating flag and reminder time.
 * getInstance creates a new thin wrapper each time, and the static helpers open the same file
 * directly, so all of them share state only through that file. Writes use apply, which updates the
 * in-memory values at once and saves to disk later.
 */
package com.zaltedor.antivirus.security.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings and scan state, kept in one SharedPreferences file.
 */
public class AppPrefs {
	private static final String PREFS_NAME = "AppPrefs";
	private static final String KEY_FIRST_RUN = "first_run";
	private static final String KEY_STATUS = "status";
	private static final String KEY_SCAN_TIME = "scan_time";
	private static final String KEY_FIRST_ACTIVITY_RUN = "first_activity_run_";
	private static final String KEY_VIRUS_DB_VERSION = "virus_db_version";
	private static final String KEY_RATED_APP = "rated_app";
	private static final String KEY_LAST_NOTIFICATION_TIME = "last_notification_time";
	/**
	 * Version of the data files shipped in assets.
	 */
	private static final String SHIPPED_VIRUS_DB_VERSION = "1.0";
	/**
	 * Three days, the scan reminder's default interval.
	 */
	private static final long LONG_TIME_SINCE_SCAN = 3L * 24 * 60 * 60 * 1000;

	private final SharedPreferences prefs;

	private AppPrefs(Context ctx) {
		prefs = getPrefs(ctx);
	}

	/**
	 * A new wrapper on each call; there is no cached instance to reset.
	 */
	public static AppPrefs getInstance(Context ctx) {
		return new AppPrefs(ctx);
	}

	private static SharedPreferences getPrefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean getFirstRun() {
		// Reads true until some caller stores false.
		return prefs.getBoolean(KEY_FIRST_RUN, true);
	}

	public void setFirstRun(boolean firstRun) {
		prefs.edit().putBoolean(KEY_FIRST_RUN, firstRun).apply();
	}

	public String getStatus() {
		// With nothing stored the status reads as STATUS_OK.
		return prefs.getString(KEY_STATUS, "STATUS_OK");
	}

	public void setStatus(String status) {
		prefs.edit().putString(KEY_STATUS, status).apply();
	}

	/**
	 * Time of the last scan in milliseconds, or 0 when no scan is recorded.
	 */
	public long getScanTime() {
		return prefs.getLong(KEY_SCAN_TIME, 0);
	}

	public void setScanTime(long scanTime) {
		prefs.edit().putLong(KEY_SCAN_TIME, scanTime).apply();
	}

	public boolean getLongTimeSinceScan() {
		long scanTime = getScanTime();
		// The interval is 259,200,000 ms. A scan 4 days ago (345,600,000 ms) or no scan at all
		// gives true, and one 2 days ago gives false.
		return scanTime == 0 || System.currentTimeMillis() - scanTime > LONG_TIME_SINCE_SCAN;
	}

	/**
	 * True only the first time it is asked for each name.
	 */
	public boolean getFirstActivityRun(String name) {
		// The key joins the prefix and the name, so the name Scan uses first_activity_run_Scan.
		// Reading flips it to false, so a second call gives false.
		boolean firstRun = prefs.getBoolean(KEY_FIRST_ACTIVITY_RUN + name, true);
		if (firstRun) {
			prefs.edit().putBoolean(KEY_FIRST_ACTIVITY_RUN + name, false).apply();
		}
		return firstRun;
	}

	public static String getVirusDBVersion(Context ctx) {
		// Until a download saves a version, this reads as the shipped one.
		return getPrefs(ctx).getString(KEY_VIRUS_DB_VERSION, SHIPPED_VIRUS_DB_VERSION);
	}

	public static void saveVirusDBVersion(Context ctx, String version) {
		getPrefs(ctx).edit().putString(KEY_VIRUS_DB_VERSION, version).apply();
	}

	public static void saveRatedApp(Context ctx, boolean rated) {
		getPrefs(ctx).edit().putBoolean(KEY_RATED_APP, rated).apply();
	}

	/**
	 * True once at least the given number of seconds has passed since the last reminder, counting
	 * from the first check; the time of a reminder that is due is recorded.
	 */
	public static boolean isTimeToShowNotification(float seconds, Context ctx) {
		SharedPreferences prefs = getPrefs(ctx);
		long now = System.currentTimeMillis();
		// Defaulting to now makes the first check not due for any positive seconds, but the time
		// is still stored below, which starts the count.
		long last = prefs.getLong(KEY_LAST_NOTIFICATION_TIME, now);
		// seconds is a float, and 86400 compares against 86,400,000 ms.
		boolean due = now - last >= seconds * 1000;
		if (due || !prefs.contains(KEY_LAST_NOTIFICATION_TIME)) {
			prefs.edit().putLong(KEY_LAST_NOTIFICATION_TIME, now).apply();
		}
		return due;
	}
}
