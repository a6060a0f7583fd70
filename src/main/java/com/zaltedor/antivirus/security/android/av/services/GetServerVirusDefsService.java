/*
 * Brings the locally stored blacklist files up to date with a server copy when the server reports
 * a new version. Each intent runs on the IntentService worker thread, where CheckVersion reads the
 * first line of the server's version file. If that line differs from the version stored in
 * AppPrefs, DownloadDatabase fetches the apps list and then the files list. Each list is written
 * to a ".tmp" file in app-private storage and then renamed over the real name. The new version is
 * recorded only after both files are saved, so a failure anywhere leaves the old version stored
 * and the next run tries again.
 */
package com.zaltedor.antivirus.security.android.av.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zaltedor.antivirus.security.android.preferences.AppPrefs;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Service that does the following:
 * Download server Virus or  Malware definitions if new updates are available
 */
public class GetServerVirusDefsService extends IntentService {
	private static String TAG = "DB_DOWNLOAD";
	/**
	 * Base address; the version file name and both list file names are appended to it.
	 */
	public static final String DB_URL = "http://virusdefs.example/antivirus/virusdb/";
	public static final String DB_VERSION_FILENAME ="version.html";


	public GetServerVirusDefsService(){
		super(GetServerVirusDefsService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {  
		CheckVersion();	
	}

	private void CheckVersion(){
		URL url = null;
		try {
			url = new URL(DB_URL+DB_VERSION_FILENAME);
			URLConnection uconn = url.openConnection();
			// Two-second connect and read timeouts make an unreachable server fail quickly with an
			// IOException.
			uconn.setReadTimeout(2000);
			uconn.setConnectTimeout(2000);

			InputStream is = uconn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			// Only the first line counts as the version, and it is compared as a whole string.
			String dbVersion = in.readLine();
			in.close();
			Log.d(TAG, "Version in server: "+dbVersion);
			String currentVersion = AppPrefs.getVirusDBVersion(getApplicationContext());
			// readLine returns null when the file is empty, which skips the download. For example,
			// a stored "12" and a server "13" start a download, while an equal value does nothing.
			if(dbVersion != null && !dbVersion.equals(currentVersion))
				DownloadDatabase(dbVersion);
			
		} catch (MalformedURLException e) {
			Log.d(TAG, "Malformed URL: "+url);
		}catch (IOException e)  {			
			// Failures are only logged, and the stored version stays unchanged.
			Log.d(TAG, "Error connecting: "+url);
		}	
	}

	/**
	 * Download server virus definitions
	 */
	private void DownloadDatabase(String version){
		URL url;
		try {
			url = new URL(DB_URL+"blacklist_apps.xml");
			String FILENAME = "blacklist_apps.xml";

			HttpURLConnection uconn = (HttpURLConnection) url.openConnection();
			uconn.setReadTimeout(2000);
			uconn.setConnectTimeout(2000);
			uconn.setRequestMethod("GET");
			uconn.setDoOutput(false);
			uconn.connect();

			// Writing to a ".tmp" name means a partly downloaded list never replaces the current
			// file under its real name.
			FileOutputStream fos = openFileOutput(FILENAME + ".tmp", Context.MODE_PRIVATE);
			InputStream in = uconn.getInputStream();
			final byte[] buffer = new byte[1024];
			int len =0;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ( (len = in.read(buffer)) > 0) {
				fos.write(buffer,0, len);	        
			}
			fos.close();
			uconn.disconnect();
			getFileStreamPath(FILENAME + ".tmp").renameTo(getFileStreamPath(FILENAME));
			
			Log.d(TAG, "Apps file saved: "+FILENAME);
			
			// The files list goes through the same connect, copy and rename steps as the apps
			// list.
			url = new URL(DB_URL+"blacklist_files.xml");
			FILENAME = "blacklist_files.xml";

			uconn = (HttpURLConnection) url.openConnection();
			uconn.setReadTimeout(2000);
			uconn.setConnectTimeout(2000);
			uconn.setRequestMethod("GET");
			uconn.setDoOutput(false);
			uconn.connect();

			fos = openFileOutput(FILENAME + ".tmp", Context.MODE_PRIVATE);
			in = uconn.getInputStream();
			final byte[] buffer2 = new byte[1024];
			len =0;
			while ( (len = in.read(buffer2)) > 0) {
				fos.write(buffer2,0, len);	        
			}
			fos.close();
			uconn.disconnect();
			getFileStreamPath(FILENAME + ".tmp").renameTo(getFileStreamPath(FILENAME));
			
			Log.d(TAG, "Files file saved: "+FILENAME);
			// This line is reached only if both downloads completed without an IOException.
			AppPrefs.saveVirusDBVersion(getApplicationContext(),version);

		} catch (IOException e) {
			Log.d(TAG, "Error:"+e);
		}	
	}
}
