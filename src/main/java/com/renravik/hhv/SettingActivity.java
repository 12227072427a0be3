/*
 * Shows the settings screen by placing a new SettingsFragment in the activity's content view on
 * every onCreate, replacing whatever fragment sat there.
 */
package com.renravik.hhv;

import android.app.Activity;
import android.os.Bundle;

import app.main.SettingsFragment;

/**
 * Settings screen: hosts SettingsFragment.
 */
public class SettingActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }
}
