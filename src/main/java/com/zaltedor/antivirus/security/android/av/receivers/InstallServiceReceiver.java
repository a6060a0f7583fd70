/*
 * Scans each newly installed app and tells the user whether it is blacklisted; package-removal
 * broadcasts do nothing. When the install-check preference is on, onReceive posts a "scanning"
 * notification under id 1 and waits two seconds. It then takes the package name from the
 * broadcast's data URI and asks ApkScan whether that package is blacklisted. A blacklisted package
 * sets the error status, opens ThreatDialogActivity and replaces notification 1 with an
 * auto-cancelling warning. Any other package replaces it with a "safe" message. The fields only
 * carry intents and text between the steps of one call.
 */
package com.zaltedor.antivirus.security.android.av.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.zaltedor.antivirus.security.android.MainActivity;
import com.zaltedor.antivirus.security.android.ScanActivity;
import com.zaltedor.antivirus.security.android.ThreatDialogActivity;
import com.zaltedor.antivirus.security.android.preferences.AppPrefs;
import com.zaltedor.antivirus.security.android.utils.ApkScan;

import org.apache.iocommons.R;

/**
 * Receiver that does the following:
 * Whenever a new application is installed, the application gets scanned.
 * If it is a blacklisted application, the user gets notified about it. Otherwise the
 * user gets notified that installed app is safe.
 */
public class InstallServiceReceiver extends BroadcastReceiver {
	/**
	 * Reassigned during each call: first it targets ScanActivity for the scanning notification,
	 * then ThreatDialogActivity or MainActivity for the result.
	 */
	Intent activityIntent;
	PendingIntent destIntent;
	String appFile, message;
	private AppPrefs preferences;
	/**
	 * Intent extra key under which the flagged package name is handed to ThreatDialogActivity.
	 */
	public static final String EXTRA_PCK_NAME = "EXTRA_PCK_NAME";

	@Override
	public void onReceive(Context context, Intent intent) {
		preferences = AppPrefs.getInstance(context);
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

		// Defaults to true, so installs are checked until the user switches the preference off.
		final boolean checkInstall =  sharedPref.getBoolean("pref_installCheck", true);
		Uri app = intent.getData();
		// Package broadcasts carry a "package:" URI, and its full text is used both as the
		// displayed name and as the source of the package name.
		String appName = app.toString();

		String action = intent.getAction();
		if (action.equals("android.intent.action.PACKAGE_REMOVED")) {

		} else if (action.equals("android.intent.action.PACKAGE_INSTALL")|| action.equals("android.intent.action.PACKAGE_ADDED")) {
			if(checkInstall == false) return;

			activityIntent = new Intent(context, ScanActivity.class); 
			activityIntent.putExtra(ScanActivity.EXTRA_ORIGIN, ScanActivity.ORIGIN_APP_INSTALLED_NOTIF);
			Resources res = context.getResources();
			NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The ticker text is the scanning string followed by the whole URI text, not just the
			// package name.
			Notification noti = new Notification(R.drawable.ic_launcher,
					res.getString(com.womboidsystems.antivirus.security.android.R.string.notifinstall_scanning) +" "+appName, System.currentTimeMillis());

			destIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);

			noti.setLatestEventInfo(context, res.getString(com.womboidsystems.antivirus.security.android.R.string.notifinstall_title), res.getString(com.womboidsystems.antivirus.security.android.R.string.notifinstall_scanning) + " "+appName, destIntent);
			// The scanning notice and both result notices share id 1, so the result replaces the
			// scanning notice instead of adding a second one.
			notiManager.notify(1, noti);

			// Blocks the broadcast thread for two seconds before the package lookup starts.
			SystemClock.sleep(2000);
			try {
				PackageManager pm = context.getPackageManager();
				// Keeps the text after the last colon, so "package:com.example.app" (colon at
				// index 7) gives "com.example.app". If the text has no colon, lastIndexOf returns
				// -1 and the whole string is kept.
				String packageName = appName.substring(appName.lastIndexOf(":") + 1);
				// getApplicationInfo throws if the package cannot be found, which skips the scan
				// and ends in the catch block.
				appFile = pm.getApplicationInfo(packageName, 0).sourceDir;
				
				if(ApkScan.isBlackListed(context, packageName) ){
					preferences.setStatus("STATUS_ERROR");
					
					activityIntent = new Intent(context, ThreatDialogActivity.class);
					// The receiver's context is not an activity, so the dialog must start in a new
					// task.
					activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activityIntent.putExtra(EXTRA_PCK_NAME, packageName);
					
					context.startActivity(activityIntent);

					activityIntent = new Intent(context, MainActivity.class);
					destIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
					message= appName + " " + res.getString(com.womboidsystems.antivirus.security.android.R.string.notifinstall_is_malicious);
					Notification resultNoti = new Notification(R.drawable.ic_launcher,message , System.currentTimeMillis());
					resultNoti.setLatestEventInfo(context, res.getString(com.womboidsystems.antivirus.security.android.R.string.notifinstall_title), message, destIntent);
					// cancel notification after click
					resultNoti.flags = Notification.FLAG_AUTO_CANCEL;
					notiManager.notify(1, resultNoti);
					
				}else{
					activityIntent = new Intent(context, MainActivity.class);

					destIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
					// The safe message puts the completion text on one line, then a newline, the
					// URI text and the "is safe" string.
					message= res.getString(com.womboidsystems.antivirus.security.android.R.string.notifinstall_scan_completed) + " \n"+appName+ " " + res.getString(com.womboidsystems.antivirus.security.android.R.string.notifinstall_is_safe);
					Notification resultNoti = new Notification(R.drawable.ic_launcher,message , System.currentTimeMillis());
					resultNoti.setLatestEventInfo(context, res.getString(com.womboidsystems.antivirus.security.android.R.string.notifinstall_title), message, destIntent);
					notiManager.notify(1, resultNoti);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Removes the scanning notice so it does not stay on screen when the lookup or
				// scan fails.
				notiManager.cancel(1);
			}

		}
	}
}
