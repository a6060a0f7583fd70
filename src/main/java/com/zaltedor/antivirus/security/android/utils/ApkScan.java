/*
 * Looks up package names in the apps blacklist, parsing the data file again on every call, so
 * isBlackListed costs a full parse and an unreadable file means nothing is listed.
 */
package com.zaltedor.antivirus.security.android.utils;

import android.content.Context;

import java.util.Set;

public class ApkScan {

	/**
	 * The packages that the app's blacklist_apps.xml lists.
	 */
	public static Set<String> getBlackList(Context ctx) {
		return Utils.readNames(ctx, GlobalData.DB_APPS_FILENAME, "app");
	}

	/**
	 * True when the app's blacklist_apps.xml lists the package.
	 */
	public static boolean isBlackListed(Context ctx, String packageName) {
		return getBlackList(ctx).contains(packageName);
	}
}
