/*
 * Reads every vulnerability entry from the app's data file and lists those whose maxSdk is at
 * least the device's API level, or shows a no-vulnerabilities message when none apply.
 */
package com.zaltedor.antivirus.security.android;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltedor.antivirus.security.android.utils.GlobalData;
import com.zaltedor.antivirus.security.android.utils.Utils;
import com.womboidsystems.antivirus.security.android.R;

import org.w3c.dom.Element;

/**
 * Shows the known vulnerabilities that affect this device's Android version.
 */
public class VulnerabilitiesActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		StringBuilder found = new StringBuilder();
		for (Element vulnerability : Utils.readEntries(this,
				GlobalData.DB_VULNERABILITIES_FILENAME, "vulnerability")) {
			// maxSdk is an inclusive upper bound and must parse as an integer: on API 23, maxSdk
			// 23 or 25 is listed and maxSdk 22 is not.
			if (Build.VERSION.SDK_INT <= Integer.parseInt(vulnerability.getAttribute("maxSdk"))) {
				// Each entry starts with a newline, so the header string sits on its own line
				// above one line per entry.
				found.append("\n").append(vulnerability.getTextContent().trim());
			}
		}
		((TextView) findViewById(R.id.tv_result)).setText(found.length() == 0
				? getString(R.string.no_vulnerabilities)
				: getString(R.string.vulnerabilities_found) + found);
	}
}
