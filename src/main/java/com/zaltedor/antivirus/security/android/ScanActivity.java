/*
 * Checks each installed package name against the apps blacklist on a background thread and shows
 * one progress line per package. It then stores the scan time and an OK or error status, and lists
 * the matches. onCreate builds the views, tags the analytics screen with the launch origin, asks
 * AdsManager for an interstitial and starts the task. The task's result step shows that
 * interstitial only if it has finished loading by then.
 */
package com.zaltedor.antivirus.security.android;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zaltedor.antivirus.security.android.preferences.AppPrefs;
import com.zaltedor.antivirus.security.android.utils.AdsManager;
import com.zaltedor.antivirus.security.android.utils.ApkScan;
import com.zaltedor.antivirus.security.android.utils.GlobalData;
import com.womboidsystems.antivirus.security.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Scans every installed app against the apps blacklist and records the result.
 */
public class ScanActivity extends Activity {

	/**
	 * Intent extra key read by configureAnalytics; a value such as ORIGIN_SCAN_NOTIF turns the
	 * screen name into "Scan screen ORIGIN_SCAN_NOTIF", and a missing extra leaves plain "Scan
	 * screen".
	 */
	public static final String EXTRA_ORIGIN = "EXTRA_ORIGIN";
	public static final String ORIGIN_SCAN_NOTIF = "ORIGIN_SCAN_NOTIF";
	public static final String ORIGIN_APP_INSTALLED_NOTIF = "ORIGIN_APP_INSTALLED_NOTIF";

	private TextView tvProgress;
	private TextView tvResult;
	private AdsManager adsManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		tvResult = (TextView) findViewById(R.id.tv_result);
		configureAnalytics();
		adsManager = new AdsManager(this);
		// The ad is created before the scan starts, so it has the whole scan time to load before
		// onPostExecute checks isLoaded.
		adsManager.createAd();
		new ScanAppsTask().execute();
	}

	// The screen name tells where the scan was opened from.
	private void configureAnalytics() {
		String origin = getIntent().getStringExtra(EXTRA_ORIGIN);
		Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(
				getResources().getString(R.string.analytics_tracking_id));
		tracker.setScreenName(origin == null ? "Scan screen" : "Scan screen " + origin);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	private class ScanAppsTask extends AsyncTask<Void, String, List<String>> {
		protected List<String> doInBackground(Void... params) {
			// Flag 0 asks for no extra metadata, and no filter is applied, so system apps are
			// checked too.
			List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(0);
			List<String> threats = new ArrayList<String>();
			// Parsed once per scan; if the file cannot be read the set is empty and every app
			// passes.
			Set<String> blacklist = ApkScan.getBlackList(ScanActivity.this);
			for (int i = 0; i < apps.size(); i++) {
				String packageName = apps.get(i).packageName;
				// The count is 1-based: with 40 apps the first message carries 1 and 40, and the
				// last carries 40 and 40.
				publishProgress(getString(R.string.scan_checking, packageName, i + 1, apps.size()));
				// Paces the loop, so a scan takes at least the app count times APP_SCAN_DELAY
				// milliseconds.
				SystemClock.sleep(GlobalData.APP_SCAN_DELAY);
				if (blacklist.contains(packageName)) {
					threats.add(packageName);
				}
			}
			return threats;
		}

		protected void onProgressUpdate(String... values) {
			tvProgress.setText(values[0]);
		}

		/**
		 * Runs on the main thread after the loop; the status written here is what
		 * AppPrefs.getStatus returns afterwards, and an empty list writes STATUS_OK.
		 */
		protected void onPostExecute(List<String> threats) {
			AppPrefs preferences = AppPrefs.getInstance(ScanActivity.this);
			preferences.setScanTime(System.currentTimeMillis());
			preferences.setStatus(threats.isEmpty() ? "STATUS_OK" : "STATUS_ERROR");
			tvResult.setText(threats.isEmpty() ? getString(R.string.no_threats_found)
					: getString(R.string.threats_found) + "\n" + TextUtils.join("\n", threats));
			InterstitialAd ad = adsManager.getAd();
			if (ad.isLoaded()) {
				ad.show();
			}
		}
	}
}
