/*
 * A settings screen built from the preferences XML resource. A click on the preference whose key
 * matches the licenses string opens the license menu activity, and all other clicks get the
 * default handling.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.google.android.libraries.social.licenses.LicenseMenuActivity;

public final class LicensesPreferenceFragment extends PreferenceFragment implements
        android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    public final void onResume() {
        super.onResume();
        // The listener is registered in onResume and removed in onPause, so it only fires while
        // the screen is in front. The handler itself does nothing.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public final void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }

    public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean handled = false;
        Resources res = getResources();
        String key = preference.getKey();
        // Only the licenses entry is handled here. Returning true tells the framework the click
        // was consumed.
        if(key.equals(res.getString(R.string.licenses_key))) {
            startActivity(new Intent(getActivity(), LicenseMenuActivity.class));
            handled = true;
        } else {
            handled = super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        return handled;
    }
}
