/*
 * Settings screen loaded from the setting_preference XML that keeps each list preference's summary
 * equal to its selected entry. On creation it walks every top-level preference, descending into
 * categories, to set the first summaries, and wires the help item to a symbols help screen. While
 * resumed it listens for preference changes: a language change stores the value, applies the
 * locale and restarts the host activity, and any other key refreshes that preference's summary.
 */
package app.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import app.dict.util.FenmeLiaUtils;

import com.renravik.hhv.R;

public class SettingsFragment extends PreferenceFragment implements
    SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Set in onCreate and used by the change and click callbacks.
   */
  public Activity activity;

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (key.equals("languagePref")) {
      String language = ((ListPreference) findPreference(key)).getValue();
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
      editor.putString("languagePref", language);
      // commit writes synchronously, so the language is stored before the activity is finished and
      // relaunched.
      editor.commit();
      FenmeLiaUtils.setLocale(language, activity);
      // Relaunching with the activity's own intent rebuilds it after setLocale.
      Intent intent = activity.getIntent();
      activity.finish();
      startActivity(intent);
    } else {
      updateSummary(findPreference(key));
    }
  }

  /**
   * Only PreferenceCategory is descended into; every other preference, including nested screens,
   * goes straight to updateSummary.
   */
  public final void initPreferenceSummaries(Preference preference) {
    if (preference instanceof PreferenceCategory) {
      PreferenceCategory category = (PreferenceCategory) preference;
      for (int i = 0; i < category.getPreferenceCount(); i++) {
        initPreferenceSummaries(category.getPreference(i));
      }
    } else {
      updateSummary(preference);
    }
  }

  public final void updateSummary(Preference preference) {
    // Null preferences and preferences without a key are skipped.
    if (null != preference && null != preference.getKey()) {
      // Only ListPreference summaries change; a list whose selected entry reads "Large" gets the
      // summary "Large".
      if (preference instanceof ListPreference) {
        ListPreference listPreference = (ListPreference) preference;
        listPreference.setSummary(listPreference.getEntry());
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = getActivity();
    addPreferencesFromResource(R.xml.setting_preference);
    for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
      initPreferenceSummaries(getPreferenceScreen().getPreference(i));
    }
    Preference helpButton = findPreference("helpbutton");
    helpButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        FenmeLiaUtils.showSymbolsHelp(activity);
        return true;
      }
    });
  }

  @Override
  public void onPause() {
    // Unregistering here and registering in onResume limits change handling to the time the
    // fragment is resumed.
    getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }
}
