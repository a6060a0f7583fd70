/*
 * Hosts only an alert dialog naming the package from the EXTRA_PCK_NAME extra. The positive button
 * opens the system uninstall screen for that package, and any way the dialog closes finishes the
 * activity.
 */
package com.zaltedor.antivirus.security.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zaltedor.antivirus.security.android.av.receivers.InstallServiceReceiver;
import com.womboidsystems.antivirus.security.android.R;

/**
 * Tells that a newly installed package is malicious and offers to uninstall it.
 */
public class ThreatDialogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String packageName = getIntent().getStringExtra(InstallServiceReceiver.EXTRA_PCK_NAME);
		new AlertDialog.Builder(this)
				.setTitle(R.string.status_threat)
				.setMessage(getString(R.string.threat_dialog_message, packageName))
				.setPositiveButton(R.string.uninstall, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DELETE with a package: URI, for example package:com.a.b, asks the
						// system to uninstall that package.
						startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The activity sets no layout of its own; finishing here keeps it from
						// staying open once the dialog is gone, whether by uninstall, cancel or
						// back.
						finish();
					}
				})
				.show();
	}
}
