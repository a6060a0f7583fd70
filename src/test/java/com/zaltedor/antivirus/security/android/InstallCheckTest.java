/*
 * Installs fake packages in Robolectric's package manager, sends PACKAGE_ADDED to the app's
 * receiver, then reads back the notification, the stored status and any activity started. A listed
 * package must give a malicious notification, an error status and the threat dialog with its name.
 * An unlisted package gives a safe notification and nothing else, and with the install check
 * preference off nothing happens at all. The last test drives ThreatDialogActivity directly and
 * checks that its positive button asks to uninstall the package.
 */
package com.zaltedor.antivirus.security.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zaltedor.antivirus.security.android.av.receivers.InstallServiceReceiver;
import com.zaltedor.antivirus.security.android.preferences.AppPrefs;
import com.zaltedor.antivirus.security.android.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The check of each newly installed app, from the PACKAGE_ADDED broadcast, and its threat dialog. */
@RunWith(RobolectricTestRunner.class)
public class InstallCheckTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications =
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void installDataFiles() {
		// The check reads the blacklist from the app's files, so the shipped copies are put there
		// before every test.
		Utils.copyAssets(app);
	}

	private String installed(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		// Robolectric gives manifest receivers their actions only, not their data scheme, so the
		// broadcast goes to the receiver that the manifest resolves it to.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		// The first receiver the manifest resolves for this action; setting its class name makes
		// the broadcast explicit.
		ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
		app.sendBroadcast(added.setClassName(app, receiver.activityInfo.name));
		// Runs the receiver and anything it posted to the main thread before the notifications are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Null means no notification was posted; otherwise the result is the ticker text of
		// notification id 1.
		return shadowOf(notifications).size() == 0 ? null
				: shadowOf(notifications).getNotification(1).tickerText.toString();
	}

	@Test
	public void blacklistedAppIsReportedAsThreat() {
		assertEquals("package:com.free.flashlight.spy is malicious", installed("com.free.flashlight.spy"));
		assertEquals("STATUS_ERROR", AppPrefs.getInstance(app).getStatus());
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(ThreatDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("com.free.flashlight.spy", dialog.getStringExtra(InstallServiceReceiver.EXTRA_PCK_NAME));
	}

	@Test
	public void cleanAppIsReportedSafe() {
		// Only the end of the ticker is checked, so any text before the package part passes.
		assertTrue(installed("com.example.notes").endsWith("package:com.example.notes is safe"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void nothingHappensWhenTheCheckIsOff() {
		// commit writes at once, so the receiver already sees the check switched off when the
		// broadcast arrives.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_installCheck", false).commit();
		assertNull(installed("com.free.flashlight.spy"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void threatDialogOffersToUninstall() {
		Robolectric.buildActivity(ThreatDialogActivity.class, new Intent(app, ThreatDialogActivity.class)
				.putExtra(InstallServiceReceiver.EXTRA_PCK_NAME, "com.free.flashlight.spy")).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("com.free.flashlight.spy is malicious"));
		// The click posts the listener's work, and idling the looper runs it, so the uninstall
		// intent is recorded.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.free.flashlight.spy", uninstall.getDataString());
	}
}
