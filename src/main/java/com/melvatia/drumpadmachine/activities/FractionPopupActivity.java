/*
 * Shows the activity's window as a popup sized to a fraction of the screen width. onStart reads
 * the default display's metrics, scales the width by the bs_preset_popup_width fraction resource
 * and applies it with wrapped height. onCreate locks sensor portrait orientation only below
 * Android O, and onResume registers the activity with ActivityTracker.
 */
package com.melvatia.drumpadmachine.activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.ui.ActivityTracker;

import com.melvatia.drumpadmachine.R;

public class FractionPopupActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.track(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // getFraction with base 1 returns the plain fraction, so a 0.8 fraction on a 1080 px wide
        // display gives 864 px; the cast truncates any remainder.
        int width = (int) (displayMetrics.widthPixels *
                getResources().getFraction(R.fraction.bs_preset_popup_width, 1, 1));
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
