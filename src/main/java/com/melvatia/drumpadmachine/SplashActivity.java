package com.melvatia.drumpadmachine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.melvatia.drumpadmachine.activities.SplashActivity2;
import com.melvatia.drumpadmachine.fcm.PushHelper;
import com.lorrafen.ads.AdsManagerImpl;
import consent5.BaseConsentSplashActivity;
import consent6.ConsentManager;
import analytics.Analytics;
import analytics.Analytics.EventParam;
import errors.ErrorLogger;
import util.log.Logger2;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import app.ui.MediaUtils;

import java.util.Locale;

/**
 * Launch screen shown after the consent flow. It sends remote and local push launches to the
 * matching screen and hands every other launch to SplashActivity2.
 */
public class SplashActivity extends BaseConsentSplashActivity {
	private static final String LOG_TAG = PushHelper.getClassTag(SplashActivity.class);

	private @Nullable Disposable pendingCallback;

	private final CompositeDisposable initCallbacks = new CompositeDisposable();

	/**
	 * This runs once ads initialization has been awaited. A null intent, or one handlePushIntent
	 * does not route, falls through to SplashActivity2 with no animation. This activity is
	 * finished in every case.
	 */
	private void startFallbackActivity(Intent intent) throws Exception {
		if (intent == null || !handlePushIntent(intent)) {
			Intent i = new Intent(this, SplashActivity2.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
		}
		finish();
	}

	private void handleIntentDeferred(Intent intent) throws Exception {
		scheduleIntentHandling(intent);
	}

	/**
	 * startFallbackActivity is chained after awaitInitialization(), so the next screen is not
	 * opened from here until ads setup has been awaited.
	 */
	private void scheduleIntentHandling(@Nullable Intent intent) {
		initCallbacks.add(AdsManagerImpl.getInstance().asInitCompletable()
			.doOnComplete(() -> startFallbackActivity(intent))
			.subscribe());
	}

	@Override
	protected void onBeforeFinish() {
		// Base-class hook that sends the current launch intent down the deferred path.
		scheduleIntentHandling(getIntent());
	}

	/**
	 * Returns true when the intent is a push launch and routing has started. Returns false for a
	 * manual launch, for a remote push without a usable preset id or for an unknown local push
	 * action, and the caller then opens
	 * SplashActivity2. Every call records the "load_type" and "started_by" user properties.
	 */
	protected boolean handlePushIntent(@Nullable Intent intent) {
		DrumPadMachineApplication.getInstance().getUserProperties().set("load_type", "new");
		Logger2 log = Logger2.instance;
		log.debug(LOG_TAG, "Check if activity launched from push message");
		ConsentManager.getInstance().awaitConsent().blockingAwait();
		// "action" marks a remote push and is checked first, so it wins when both extras are
		// present. "SplashActivity.extra_from_push" marks a local push whose kind is given in
		// "SplashActivity.action".
		if (intent != null && (intent.hasExtra("SplashActivity.extra_from_push") || intent.hasExtra("action"))) {
			if (intent.hasExtra("action")) {
				// launch from remote push
				log.debug(LOG_TAG, "Remote push action exist");
				DrumPadMachineApplication.getInstance().getUserProperties().set("started_by", "push");
				// The preset id arrives as a string extra. Any result below 0, including the -1
				// default, means no preset and returns false.
				int presetId = MediaUtils.parseIntOrDefault(intent.getStringExtra("presetId"), -1);
				if (presetId >= 0) {
					log.debug(LOG_TAG, String.format(Locale.US, "Launched from remote push, try to open library for presetId %d", presetId));
					MainActivityDPM.openLibraryForPreset(this, presetId);
					return true;
				}
				log.debug(LOG_TAG, "Can't extract preset id from remote push");
				return false;
			}
			String pushAction = intent.getStringExtra("SplashActivity.action");
			log.debug(LOG_TAG, String.format("Push action: %s", pushAction));
			switch (pushAction) {
				case "action_open_preset": {
					// The library is opened for the preset id carried by the push.
					log.debug(LOG_TAG, String.format("Launched from push, try to open preset with id %s", intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", DrumPadMachineApplication.getInstance().getSdkInitializer().getDefaultPresetId())));
					MainActivityDPM.openLibraryForPreset(this, intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", DrumPadMachineApplication.getInstance().getSdkInitializer().getDefaultPresetId()));
					Analytics.logEvent("push_opened");
					DrumPadMachineApplication.getInstance().getUserProperties().set("started_by", "push");
					break;
				}
				case "action_open_library": {
					log.debug(LOG_TAG, "Launched from push, try to open library");
					MainActivityDPM.openLibrary(this);
					Analytics.logEvent("local_push_opened",
						EventParam.of("day", intent.getStringExtra("SplashActivity.extra_local_push_day")),
						EventParam.of("text", intent.getStringExtra("SplashActivity.extra_local_push_text")));
					DrumPadMachineApplication.getInstance().getUserProperties().set("started_by", "local");
					finish();
					break;
				}
				case "action_open_beatschool": {
					int presetId = intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", DrumPadMachineApplication.getInstance().getSdkInitializer().getDefaultPresetId());
					// A missing lesson id reaches openBeatSchoolLesson as -1. A missing preset id
					// falls back to the repository's default preset.
					int lessonId = intent.getIntExtra("SplashActivity.extra_lesson_id", -1);
					log.debug(LOG_TAG, String.format("Launched from push, try to open beatschool lesson=%s for presetId=%s", lessonId, presetId));
					MainActivityDPM.openBeatSchoolLesson(this, lessonId, presetId);
					DrumPadMachineApplication.getInstance().getUserProperties().set("started_by", "local");
					finish();
					break;
				}
				// Unknown actions return false, so the caller opens SplashActivity2.
				default: {
					return false;
				}
			}
		} else {
			log.debug(LOG_TAG, "Manual launch");
			DrumPadMachineApplication.getInstance().getUserProperties().set("started_by", "icon");
			return false;
		}
		return true;
	}

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Window flags and requestWindowFeature must come before super.onCreate, because Android
		// rejects feature requests once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Zero enter and exit animations make the change of splash screens invisible.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field after dispose() keeps onNewIntent from calling dispose() on the same
		// object again.
		if (pendingCallback != null) {
			pendingCallback.dispose();
			pendingCallback = null;
		}
		initCallbacks.dispose();
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the newest intent keeps a pending consent wait. The previous one gets dispose() and is
		// dropped before the new one is stored, and failures go to ErrorLogger.
		if (pendingCallback != null) {
			pendingCallback.dispose();
			pendingCallback = null;
		}
		pendingCallback = ConsentManager.getInstance().awaitConsent()
			.subscribe(() -> handleIntentDeferred(intent), ErrorLogger::log);
	}
}
