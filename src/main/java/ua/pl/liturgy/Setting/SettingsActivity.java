/*
 * Hosts the settings fragment as the whole content of the window.
 */
package ua.pl.liturgy.Setting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows SettingsFragment, which closes this screen once the text size or night mode changes.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager already restores the fragment, so replacing it
        // again would throw away that restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
