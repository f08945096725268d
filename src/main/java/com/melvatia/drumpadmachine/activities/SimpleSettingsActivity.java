/*
 * Settings screen whose toggles are stored in the app's shared preferences. onCreate reads each
 * toggle's current value with its default (auto lock off, auto clean on, save to external memory
 * on). Each toggle gets a listener that writes the new value straight back under the same key. The
 * external memory toggle appears only on Android 10 (API 29, Q) and above. The back button just
 * finishes the screen, and an analytics event is logged each time the window gains focus.
 */
package com.melvatia.drumpadmachine.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.ui.InsetsUtils;
import analytics.Analytics;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.BaseActivity;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.R;

import java.util.Locale;

public class SimpleSettingsActivity extends BaseActivity {

    /**
     * Assigned in onCreate and hidden there.
     */
    View debugSection;

    /**
     * Built once when the class loads, which requires the application instance and its settings to
     * exist by then. The last label turns getTimestamp milliseconds into whole seconds with
     * integer division, so 45500 gives "Default (45 s)".
     */
    static CharSequence[] autoLockOptions = {
            "10s", "60s", String.format(Locale.US, "Default (%d s)", DrumPadMachineApplication.getInstance().getSettings().getTimestamp() / 1000L)
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, SimpleSettingsActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InsetsUtils.makeStatusBarTransparent(getWindow());

        setContentView(R.layout.activity_simple_settings);

        final View back = findViewById(R.id.back_btn);

        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(v -> onBackClicked(v));
        ((TextView) findViewById(R.id.label)).setText(R.string.settings);

        SharedPreferences preferences = DrumPadMachineApplication.getAppPreferences();
        SwitchCompat cb = findViewById(R.id.settings_auto_lock);

        cb.setChecked(preferences.getBoolean("prefs_auto_lock", false));
        // The listener is attached after setChecked, so restoring the stored value does not write
        // it back.
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> saveAutoLock(preferences, buttonView, isChecked));

        cb = findViewById(R.id.settings_auto_clean);
        cb.setChecked(preferences.getBoolean("prefs_auto_clean", true));
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> saveAutoClean(preferences, buttonView, isChecked));

        View saveToExternalMemorySection = findViewById(R.id.saveToExternalMemorySection);
        // Below API 29 the section is hidden, and its switch is neither initialised nor given a
        // listener.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            saveToExternalMemorySection.setVisibility(View.VISIBLE);
            cb = findViewById(R.id.settings_save_external);
            cb.setChecked(DrumPadMachineApplication.getAppPreferences().getBoolean("prefs_save_to_external_memory", true));
            cb.setOnCheckedChangeListener((buttonView, isChecked) -> saveToExternalMemory(buttonView, isChecked));
        }
        else {
            saveToExternalMemorySection.setVisibility(View.GONE);
        }


        (debugSection = findViewById(R.id.debug_section)).setVisibility(View.GONE);

        InsetsUtils.applyTopMarginInset(findViewById(R.id.root), findViewById(R.id.navigation), 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Logs only when focus is gained, so returning from a dialog or another window logs
        // "screen_opened" again.
        if (hasFocus) {
            Analytics.logEvent("screen_opened", Analytics.EventParam.of("placement", "settings"));
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private static void saveAutoLock(SharedPreferences preferences, CompoundButton buttonView, boolean enabled) {
        // apply writes to disk in the background, while saveToExternalMemory goes through
        // AppHelpers.commitPreferences.
        preferences.edit().putBoolean("prefs_auto_lock", enabled).apply();
    }

    private static void saveAutoClean(SharedPreferences preferences, CompoundButton buttonView, boolean enabled) {
        preferences.edit().putBoolean("prefs_auto_clean", enabled).apply();
    }

    private static void saveToExternalMemory(CompoundButton buttonView, boolean isChecked){
        // Reads the preferences again instead of taking them as a parameter like the other two
        // savers. The key is the one onCreate reads for the switch.
        AppHelpers.commitPreferences(DrumPadMachineApplication.getAppPreferences().edit()
                .putBoolean("prefs_save_to_external_memory", isChecked));
    }
}
