/*
 * Tests that run device, file and vulnerability scans from the home screen under Robolectric. Each
 * test sets up installed packages, files or a vulnerabilities list, triggers a scan by a click or
 * a menu item, and then opens the activity that the home screen started. It waits until that
 * activity's result text is filled and then checks both the text and the status and scan time
 * written to AppPrefs. JUnit makes a new instance for each test, so every test gets its own home
 * activity.
 */
package com.zaltedor.antivirus.security.android;

import static com.zaltedor.antivirus.security.android.Helpers.text;
import static com.zaltedor.antivirus.security.android.Helpers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.google.android.gms.ads.InterstitialAd;
import com.womboidsystems.antivirus.security.android.R;
import com.zaltedor.antivirus.security.android.preferences.AppPrefs;
import com.zaltedor.antivirus.security.android.utils.AdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppPrefs prefs = AppPrefs.getInstance(app);
	/**
	 * setup takes the home screen through create, start and resume, so its buttons and menu can be
	 * used at once.
	 */
	private final ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Opens the screen that the home screen started, and waits for its result. */
	private Activity openStarted() throws Exception {
		// Takes the oldest activity start that the home screen recorded; a click or menu item must
		// have started one first, or the intent is null and the next line throws.
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		// Builds the class named in the intent and hands it that intent, so extras set by the home
		// screen reach the scan screen.
		final Activity screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		// The result counts as ready once tv_result holds any text, so a screen that leaves it
		// empty keeps this wait going.
		waitUntil(() -> !text(screen, R.id.tv_result).isEmpty());
		return screen;
	}

	private Activity scanDevice() throws Exception {
		home.get().findViewById(R.id.btn_check_device).performClick();
		return openStarted();
	}

	@Test
	public void deviceScanFindsTheBlacklistedAppAndHomeShowsTheThreat() throws Exception {
		// One package the scan is expected to flag and one it must not, so the test checks
		// matching and not just that a list is shown.
		install("com.sms.premium.sender");
		install("com.example.notes");
		String result = text(scanDevice(), R.id.tv_result);
		assertTrue(result.contains("com.sms.premium.sender"));
		assertFalse(result.contains("com.example.notes"));
		assertEquals("STATUS_ERROR", prefs.getStatus());
		assertTrue(prefs.getScanTime() > 0);
		// The scan asks for an interstitial ad; with no ad network here none loads.
		InterstitialAd ad = new AdsManager(app).getAd();
		assertEquals(app.getString(R.string.admob_interstitial_id), ad.getAdUnitId());
		assertFalse(ad.isLoaded());
		// Pausing and resuming makes the home screen show the status again, now read after the
		// scan stored STATUS_ERROR.
		home.pause().resume();
		assertEquals(app.getString(R.string.status_threat), text(home.get(), R.id.tv_status_title));
	}

	@Test
	public void cleanDeviceScanSetsStatusOk() throws Exception {
		install("com.example.notes");
		// A clean scan must show exactly the no-threats string and nothing more.
		assertEquals(app.getString(R.string.no_threats_found), text(scanDevice(), R.id.tv_result));
		assertEquals("STATUS_OK", prefs.getStatus());
	}

	@Test
	public void fileScanListsBlacklistedFileNames() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		dir.mkdirs();
		// The files are empty, so a hit can only come from the file name, not the content.
		new FileOutputStream(new File(dir, "sms_trojan.apk")).close();
		new FileOutputStream(new File(dir, "holiday.jpg")).close();
		shadowOf(home.get()).clickMenuItem(R.id.menu_scansdcard);
		String result = text(openStarted(), R.id.tv_result);
		// The result lists the full path of the flagged file, not only its name.
		assertTrue(result.contains(new File(dir, "sms_trojan.apk").getPath()));
		assertFalse(result.contains("holiday.jpg"));
		assertEquals("STATUS_ERROR", prefs.getStatus());
	}

	@Test
	public void vulnerabilitiesShowOnlyThoseForThisSdk() throws Exception {
		// One entry has maxSdk equal to the running SDK and one has maxSdk one below it, so only
		// the first applies on this device.
		Files.write(new File(app.getFilesDir(), "vulnerabilities.xml").toPath(), ("<vulnerabilities>"
				+ "<vulnerability maxSdk=\"" + Build.VERSION.SDK_INT + "\">Current</vulnerability>"
				+ "<vulnerability maxSdk=\"" + (Build.VERSION.SDK_INT - 1) + "\">Older</vulnerability>"
				+ "</vulnerabilities>").getBytes());
		shadowOf(home.get()).clickMenuItem(R.id.menu_checkvulnerabilities);
		String result = text(openStarted(), R.id.tv_result);
		assertTrue(result.contains("Current"));
		assertFalse(result.contains("Older"));
	}
}
