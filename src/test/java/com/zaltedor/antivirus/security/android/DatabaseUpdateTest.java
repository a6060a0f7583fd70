/*
 * Drives the definitions update end to end under Robolectric against a local HTTP server that
 * serves the stubs/virusdb directory. The JVM's http.proxyHost and http.proxyPort point at that
 * server, so the Downloader's requests to DB_URL reach it with no change to app code. The tests
 * cover a successful update from 1.0 to 1.1, a download broken mid-stream, no network, and the
 * service doing nothing when the versions already match. Each test checks the outcome through the
 * stored version and the saved blacklist files.
 */
package com.zaltedor.antivirus.security.android;

import static com.zaltedor.antivirus.security.android.Helpers.text;
import static com.zaltedor.antivirus.security.android.Helpers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.womboidsystems.antivirus.security.android.R;
import com.zaltedor.antivirus.security.android.av.services.GetServerVirusDefsService;
import com.zaltedor.antivirus.security.android.preferences.AppPrefs;
import com.zaltedor.antivirus.security.android.utils.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import virusdefs.DefinitionsServer;

/** The update goes through the definitions server stand-in, reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateTest {
	private static HttpServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 takes any free port, which is read back below for the proxy setting.
		server = DefinitionsServer.start(0, Paths.get("stubs/virusdb"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@AfterClass
	public static void stopServer() {
		// Cleared before the server stops, so later test classes do not send HTTP through a closed
		// port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/**
	 * Reads the saved apps blacklist as text, to check which copy of the file is in place.
	 */
	private String appBlacklist() throws Exception {
		return new String(Files.readAllBytes(new File(app.getFilesDir(), "blacklist_apps.xml").toPath()));
	}

	/** Clicks the home screen's database button, confirms, and lets the 5 s pass. */
	private MainActivity update() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_db_update).performClick();
		SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		// Advances the main looper's clock, so posts delayed by up to 5 seconds run without
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return main;
	}

	private String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void onlineUpdateDownloadsTheServersDefinitions() throws Exception {
		final MainActivity main = update();
		// The download runs off the main thread, so the dialog title is polled until it shows the
		// updated text.
		waitUntil(() -> dialogText(cn.pedant.SweetAlert.R.id.title_text).equals(app.getString(R.string.dbupdated)));
		assertEquals("Virus database 1.1", text(main, R.id.tv_virusdb));
		assertEquals("1.1", AppPrefs.getVirusDBVersion(app));
		assertTrue(appBlacklist().contains("com.battery.booster.adware"));
		assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "blacklist_files.xml").toPath()))
				.contains("battery_booster.apk"));
	}

	@Test
	public void droppedDownloadKeepsTheDefinitionsAndFails() throws Exception {
		String path = "/antivirus/virusdb/blacklist_apps.xml";
		// Overrides the general path for this one file: the server sends headers and a partial
		// body, then throws, which breaks the response mid-stream.
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("<blacklist>".getBytes());
			exchange.getResponseBody().flush();
			throw new IOException("connection dropped");
		});
		try {
			// Puts the shipped files in place, so there is a known file to compare against.
			Utils.copyAssets(app);
			String shipped = appBlacklist();
			// The update runs first through the service directly and then through the UI below;
			// both must leave the file exactly as shipped.
			Robolectric.buildIntentService(GetServerVirusDefsService.class).create().handleIntent();
			assertEquals(shipped, appBlacklist());

			update();
			waitUntil(() -> dialogText(cn.pedant.SweetAlert.R.id.title_text)
					.equals(app.getString(R.string.dbupdate_negative)));
			assertEquals(shipped, appBlacklist());
			// The version is not saved when a file fails, so the stored value stays the shipped
			// default.
			assertEquals("1.0", AppPrefs.getVirusDBVersion(app));
		} finally {
			// Removed even when an assertion fails, so other tests get the normal file.
			server.removeContext(path);
		}
	}

	@Test
	public void offlineUpdateShowsNoConnection() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectionDetector report offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		update();
		assertEquals(app.getString(R.string.no_connection), dialogText(cn.pedant.SweetAlert.R.id.content_text));
		assertEquals("1.0", AppPrefs.getVirusDBVersion(app));
	}

	@Test
	public void serviceDownloadsOnlyWhenTheVersionDiffers() throws Exception {
		// When the stored version matches the server's, checkVersion returns before any download,
		// so no apps blacklist is written.
		AppPrefs.saveVirusDBVersion(app, "1.1");
		Robolectric.buildIntentService(GetServerVirusDefsService.class).create().handleIntent();
		assertFalse(new File(app.getFilesDir(), "blacklist_apps.xml").exists());

		AppPrefs.saveVirusDBVersion(app, "1.0");
		Robolectric.buildIntentService(GetServerVirusDefsService.class).create().handleIntent();
		assertEquals("1.1", AppPrefs.getVirusDBVersion(app));
		assertTrue(appBlacklist().contains("com.battery.booster.adware"));
	}
}
