package com.zaltedor.antivirus.security.android.utils;

import android.content.Context;

import org.w3c.dom.Element;

public class ApkScan {

	/**
	 * True when the app's blacklist_apps.xml lists the package.
	 */
	public static boolean isBlackListed(Context ctx, String packageName) {
		for (Element app : Utils.readEntries(ctx, GlobalData.DB_APPS_FILENAME, "app")) {
			if (app.getTextContent().trim().equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
