/*
 * Walks external storage depth first on a background thread and reports every file whose bare name
 * appears in the files blacklist, listing full paths. It changes the stored status only when
 * something is found, setting the error value. It records no scan time.
 */
package com.zaltedor.antivirus.security.android;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaltedor.antivirus.security.android.preferences.AppPrefs;
import com.zaltedor.antivirus.security.android.utils.GlobalData;
import com.zaltedor.antivirus.security.android.utils.Utils;
import com.womboidsystems.antivirus.security.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Scans the files on external storage against the files blacklist.
 */
public class ScanFilesActivity extends Activity {

	private TextView tvProgress;
	private TextView tvResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		tvResult = (TextView) findViewById(R.id.tv_result);
		new ScanFilesTask().execute(Environment.getExternalStorageDirectory());
	}

	/**
	 * The root directory comes in as the first execute argument; any further arguments are
	 * ignored.
	 */
	private class ScanFilesTask extends AsyncTask<File, String, List<String>> {
		private Set<String> blacklist;
		/**
		 * Shared by every level of the recursion, so matches from all subdirectories collect in
		 * one list.
		 */
		private final List<String> threats = new ArrayList<String>();

		protected List<String> doInBackground(File... dirs) {
			// Parsed inside doInBackground, off the main thread; an unreadable file gives an empty
			// set, so nothing matches.
			blacklist = Utils.readNames(ScanFilesActivity.this, GlobalData.DB_FILES_FILENAME, "file");
			scan(dirs[0]);
			return threats;
		}

		private void scan(File dir) {
			File[] files = dir.listFiles();
			// listFiles gives null when the path is not a directory or cannot be read, so that
			// branch is skipped silently.
			if (files == null) {
				return;
			}
			for (File file : files) {
				// Directories get no progress line and no delay; only files are paced and
				// reported.
				if (file.isDirectory()) {
					scan(file);
					continue;
				}
				publishProgress(getString(R.string.scan_checking_file, file.getPath()));
				SystemClock.sleep(GlobalData.FILES_SCAN_DELAY);
				// Matching uses the name only, so /a/x.apk and /b/x.apk both match an entry x.apk,
				// while the report keeps each full path.
				if (blacklist.contains(file.getName())) {
					threats.add(file.getPath());
				}
			}
		}

		protected void onProgressUpdate(String... values) {
			tvProgress.setText(values[0]);
		}

		protected void onPostExecute(List<String> threats) {
			if (threats.isEmpty()) {
				tvResult.setText(R.string.no_threats_found);
			} else {
				AppPrefs.getInstance(ScanFilesActivity.this).setStatus("STATUS_ERROR");
				tvResult.setText(getString(R.string.threats_found) + "\n" + TextUtils.join("\n", threats));
			}
		}
	}
}
