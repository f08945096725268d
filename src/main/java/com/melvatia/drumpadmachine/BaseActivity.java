/*
 * Base activity for the app's screens. It owns a CompositeDisposable that is disposed after
 * super.onDestroy(), registers itself with ActivityTracker on every resume, and gives subclasses
 * the application's preset repository.
 */
package com.melvatia.drumpadmachine;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ActivityTracker;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import presets.PresetRepository;

/**
 * subscriptions belongs to the activity, and dispose() is called on it once, in onDestroy after super.
 */
public abstract class BaseActivity extends AppCompatActivity {
	CompositeDisposable subscriptions = new CompositeDisposable();

	protected static PresetRepository getAppServices() {
		return DrumPadMachineApplication.getInstance().getSdkInitializer();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		subscriptions.dispose();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first one.
		ActivityTracker.track(this);
	}
}
