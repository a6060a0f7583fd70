/*
 * Builds its whole screen from the preferences XML resource, and PreferenceActivity saves each
 * edited value itself, so this class holds no state.
 */
package com.zaltedor.antivirus.security.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.womboidsystems.antivirus.security.android.R;

/**
 * Scan reminders and the install check, kept in the default SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * addPreferencesFromResource is deprecated on PreferenceActivity; the annotation silences that
	 * warning.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
