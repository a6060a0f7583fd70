/*
 * Starts MainActivity under Robolectric with preferences set through AppPrefs, then checks the
 * status texts, the shown database version, the copied data files and the rate menu item. Tests
 * that need a state other than the first run set the first-run flag to false themselves.
 */
package com.zaltedor.antivirus.security.android;

import static com.zaltedor.antivirus.security.android.Helpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.womboidsystems.antivirus.security.android.R;
import com.zaltedor.antivirus.security.android.preferences.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPrefs prefs = AppPrefs.getInstance(app);

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void firstRunWarnsNeverScannedAndCopiesTheDataFiles() {
		MainActivity main = start();
		assertEquals(app.getString(R.string.status_warning), text(main, R.id.tv_status_title));
		assertEquals(app.getString(R.string.never_scanned), text(main, R.id.tv_status_desc));
		// 1.0 is AppPrefs' shipped default, shown while no update has been saved.
		assertEquals("Virus database 1.0", text(main, R.id.tv_virusdb));
		for (String name : new String[] { "blacklist_apps.xml", "blacklist_files.xml", "vulnerabilities.xml" }) {
			assertTrue(name, new File(app.getFilesDir(), name).length() > 0);
		}
		// A second start in the same test is no longer a first run and still has no scan time, so
		// it expects the long-time message.
		assertEquals(app.getString(R.string.long_time_since_last_scan),
				text(start(), R.id.tv_status_desc));
	}

	@Test
	public void storedErrorShowsTheThreatStatus() {
		prefs.setFirstRun(false);
		prefs.setStatus("STATUS_ERROR");
		assertEquals(app.getString(R.string.status_threat), text(start(), R.id.tv_status_title));
	}

	@Test
	public void recordedScanShowsItsDate() {
		prefs.setFirstRun(false);
		prefs.setScanTime(1772625600000L); // 2026-03-04 12:00 UTC
		// The expected text puts the day first, then the month, then a four-digit year.
		assertEquals("Last scanned on 04-03-2026", text(start(), R.id.tv_lastscan));
	}

	@Test
	public void rateOpensTheStorePageAndSavesTheFlag() {
		MainActivity main = start();
		shadowOf(main).clickMenuItem(R.id.menu_rateus);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		// Reads the raw file and key that AppPrefs uses; mode 0 is MODE_PRIVATE.
		assertTrue(app.getSharedPreferences("AppPrefs", 0).getBoolean("rated_app", false));
	}
}
