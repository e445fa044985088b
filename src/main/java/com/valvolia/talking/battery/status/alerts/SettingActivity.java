/*
 * Builds its screen from the checkbox preferences in R.xml.settings, and every box there starts
 * checked until the user clears it.
 */
package com.valvolia.talking.battery.status.alerts;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The alert settings, stored in the default SharedPreferences that the receivers and the service
 * read.
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
