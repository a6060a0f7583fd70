/*
 * Fetches the server's version line and, when it differs from the stored version, downloads the
 * apps and files blacklists into the app's files before saving the new version. Every request goes
 * through open, with the same base URL and short timeouts.
 */
package com.zaltedor.antivirus.security.android.utils;

import android.content.Context;
import android.util.Log;

import com.zaltedor.antivirus.security.android.av.services.GetServerVirusDefsService;
import com.zaltedor.antivirus.security.android.preferences.AppPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the server's virus definitions when their version differs from the stored one.
 */
public class Downloader {
	private final Context mContext;

	public Downloader(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Returns the number of bytes downloaded: 0 when the version is current, -1 when the check or
	 * the download fails.
	 */
	public Long checkVersion() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					open(GetServerVirusDefsService.DB_VERSION_FILENAME)));
			String dbVersion = reader.readLine();
			reader.close();
			// An empty response has no first line, which counts as a failed check.
			if (dbVersion == null) {
				return -1L;
			}
			if (dbVersion.equals(AppPrefs.getVirusDBVersion(mContext))) {
				return 0L;
			}
			long total = 0;
			for (String name : new String[] { GlobalData.DB_APPS_FILENAME, GlobalData.DB_FILES_FILENAME }) {
				// Files are replaced one at a time. If the second download fails, the first is
				// already saved, but the version stays old and -1 is returned.
				total += Utils.saveFile(mContext, name, open(name));
			}
			// Saved only after both files are written, so any failure above leaves the old version
			// for the next check to compare; for example, files of 3,000 and 1,200 bytes return
			// 4,200.
			AppPrefs.saveVirusDBVersion(mContext, dbVersion);
			return total;
		} catch (IOException e) {
			Log.d(GlobalData.DEBUG_TAG, "Error connecting: " + e);
			return -1L;
		}
	}

	private static InputStream open(String fileName) throws IOException {
		URLConnection uconn = new URL(GetServerVirusDefsService.DB_URL + fileName).openConnection();
		// Connecting and each single read get 2000 ms; a stalled server raises an IOException,
		// which is caught above.
		uconn.setReadTimeout(2000);
		uconn.setConnectTimeout(2000);
		return uconn.getInputStream();
	}
}
