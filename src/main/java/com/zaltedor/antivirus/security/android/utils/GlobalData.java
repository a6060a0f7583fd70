/*
 * Holds app-wide constants: a debug switch and log tag, the XML database file names for files,
 * apps and vulnerabilities, and two scan delays.
 */
package com.zaltedor.antivirus.security.android.utils;

public class GlobalData {
	public static final boolean DEBUG_MODE = false;
	public static final String DEBUG_TAG = "AV_PROTOOL";
	
	// DB files name
	public static final String DB_FILES_FILENAME = "blacklist_files.xml";
	public static final String DB_APPS_FILENAME = "blacklist_apps.xml";
	public static final String DB_VULNERABILITIES_FILENAME = "vulnerabilities.xml";
	
	public static final long FILES_SCAN_DELAY = 8;
	public static final int APP_SCAN_DELAY = 100;
}
