/*
 * Builds the settings screen from R.xml.preferences and attaches change listeners to the "size"
 * and "mode_night" preferences that close the hosting activity, so the screen that opened the
 * settings comes back to the front and reads the new values.
 */
package ua.pl.liturgy.Setting;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import ua.pl.liturgy.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // A switch stores its new value before onPreferenceTreeClick runs, so its listener is
        // attached here, ahead of the first click.
        onPreferenceTreeClick(findPreference("mode_night"));
    }

    /**
     * Listeners are attached on click; for "size" the new value is picked only after this click,
     * so attaching here is early enough. Returning false leaves the click unhandled here.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals("size")) {
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    getActivity().finish();
                    return true;
                }
            });
        }
        if (key.equals("mode_night")) {
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    getActivity().finish();
                    return true;
                }
            });
        }

        return false;
    }
}
