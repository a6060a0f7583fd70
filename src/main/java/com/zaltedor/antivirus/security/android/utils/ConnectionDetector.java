/*
 * Answers whether the device has a connected active network, using the context given at
 * construction.
 */
package com.zaltedor.antivirus.security.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
	private final Context mContext;

	public ConnectionDetector(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which reads as offline.
		return info != null && info.isConnected();
	}
}
