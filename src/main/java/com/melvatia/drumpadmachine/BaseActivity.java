package com.melvatia.drumpadmachine;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ActivityTracker;
import ov.a_2;
import presets.PresetRepository;

/**
 * subscriptions belongs to the activity, and e() is called on it once, in onDestroy after super.
 */
public abstract class BaseActivity extends AppCompatActivity {
	a_2 subscriptions = new a_2();

	protected static PresetRepository getAppServices() {
		return DrumPadMachineApplication.getInstance().getPresetRepository();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		subscriptions.e();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reports this activity to ActivityTracker, after super.onResume.
		ActivityTracker.track(this);
	}
}
