package com.melvatia.drumpadmachine.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.ActionBar;

import com.melvatia.drumpadmachine.R;

import java.util.List;

/**
 * A {@link PreferenceActivity} that presents the application settings as a
 * single list.
 */
public class SettingsActivity extends BasePreferenceActivity {

    protected static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener summaryUpdateListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            // List preferences show the human-readable entry for the stored value. An unknown
            // value (index -1) clears the summary instead of indexing out of range.
            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);
            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true accepts the change so it gets stored. Returning false would reject
            // it.
            return true;
        }
    };

    /**
     * Helper method to determine if the device has an extra-large screen.
     */
    private static boolean isXLargeScreen(Context context) {
        // Keeps only the size bits of screenLayout. XLARGE is the largest size constant, so >=
        // matches xlarge screens only.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Determines whether the simplified settings UI, a single pane, should be
     * shown. It always is.
     */
    private static boolean isSimpleUi(Context context) {
        return true;
    }

    @Override
    protected void onCreate(final Bundle state) {
        super.onCreate(state);

        // This must run before any preference is loaded so that all of them read and write the
        // "prefs" file, not the default one. The loading happens later, in onPostCreate.
        getPreferenceManager().setSharedPreferencesName("prefs");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_MULTI_PROCESS);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        // isSimpleUi always returns true, so this is always false and the single-pane list is
        // used.
        return isXLargeScreen(this) && !isSimpleUi(this);
    }



    /**
     * {@inheritDoc}
     */
    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        // Headers are loaded only for the multi-pane UI. With the simple UI the target list stays
        // empty.
        if (!isSimpleUi(this)) {
            loadHeadersFromResource(R.xml.pref_headers, target);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isValidFragment(final String fragmentName) {
        return true;
    }

    /**
     * This fragment shows general preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after the activity is created and fills the single preference screen.
        setupGeneralHeader();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void setupGeneralHeader() {
        if (!isSimpleUi(this)) {
            return;
        }
        // In the simplified UI, fragments are not used at all and we instead
        // use the older PreferenceActivity APIs.

        PreferenceCategory fakeHeader = new PreferenceCategory(this);
        fakeHeader.setTitle(R.string.pref_header_general);
        // A new empty screen is set first so the category comes before the entries from
        // pref_general.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
        getPreferenceScreen().addPreference(fakeHeader);
        addPreferencesFromResource(R.xml.pref_general);
    }
}
