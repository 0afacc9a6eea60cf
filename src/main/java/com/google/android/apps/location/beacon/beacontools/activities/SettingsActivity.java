/*
 * Shows the settings screen by placing a LicensesPreferenceFragment in the activity's content area
 * under the settings title.
 */
package com.google.android.apps.location.beacon.beacontools.activities;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.apps.location.beacon.beacontools.R;

import unnamed.LicensesPreferenceFragment;

/**
 * Settings: the show-decommissioned switch and the licences entry (LicensesPreferenceFragment).
 */
public class SettingsActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.settings_title);
    // On recreation the fragment manager restores the fragment itself, so adding it again would
    // stack a second copy.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction()
          .replace(android.R.id.content, new LicensesPreferenceFragment())
          .commit();
    }
  }
}
