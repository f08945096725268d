/*
 * Shows a full-screen splash and then opens MainActivityDPM after a delay, handling notification
 * setup first on Android 13 and later. onCreate picks the delay and hands it to
 * scheduleNavigation, which posts navigateRunnable on a main-thread handler. When the runtime
 * permission prompt is launched, its result callback reschedules navigation to 2 seconds,
 * replacing the longer fallback. openMainActivity starts the main screen and finishes the splash,
 * and onDestroy drops any pending navigation.
 */
package com.melvatia.drumpadmachine.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.activity.result.ActivityResultLauncher;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.MainActivityDPM;
import com.melvatia.drumpadmachine.fcm.PushHelper;

import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;

import util.log.Logger2;

public class SplashActivity2 extends AppCompatActivity {

    /**
     * Created as a field initializer so the launcher is registered before the activity starts, as
     * registerForActivityResult requires; the answer goes to handleNotificationPermissionResult.
     */
    ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new RequestPermission(), SplashActivity2.this::handleNotificationPermissionResult);

    Handler handler = new Handler(Looper.getMainLooper());

    private void handleNotificationPermissionResult(Boolean isGranted) {
        if (isGranted) {
            Logger2.instance.debug("SplashActivity", "Notifications permission granted");
        } else {
            Logger2.instance.debug("SplashActivity", "Notification permission denied");
        }
        // Granted or denied, the 30-second fallback set in onCreate is replaced with 2 seconds
        // once the user answers.
        scheduleNavigation(2000);
    }

    /**
     * Kept as one shared instance so that removeCallbacks in scheduleNavigation and onDestroy
     * matches the runnable that was posted.
     */
    Runnable navigateRunnable = this::openMainActivity;

    private void openMainActivity() {
        Intent launchActivityIntent =
                new Intent(this, MainActivityDPM.class);
        startActivity(launchActivityIntent);

        // Finishing removes the splash from the back stack, so pressing back on the main screen
        // does not return here.
        finish();
    }
    private void scheduleNavigation(int delayMs) {
        // Removing first keeps at most one navigation pending: onCreate posts 30000 ms, the
        // permission result later posts 2000 ms, and only the second one fires.
        handler.removeCallbacks(navigateRunnable);
        handler.postDelayed(navigateRunnable, delayMs);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before super.onCreate, because
        // requestWindowFeature must come before any content is added.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);

        int delayMs = 2000;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // The device is on Android 13 or later here; apps targeting 13 or later must request
            // POST_NOTIFICATIONS at runtime, while older-target apps get the system prompt when
            // they create a notification channel.
            if (getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                // The prompt is launched only when permission is missing and no rationale is due;
                // otherwise the default 2000 ms delay stays.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                    permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
                    // This is a fallback in case no result arrives; the result callback normally
                    // shortens it to 2 seconds.
                    delayMs = 30 * 1000;
                }
            } else {
                // The stored flag makes the channel creation and the local-push setting happen
                // only once; after that, this branch is skipped and the 2 s default applies.
                if (!DrumPadMachineApplication.getAppPreferences().getBoolean("prefs_notifications_enabled", false)) {

                    NotificationChannel mChannel = new NotificationChannel("com.melvatia.drumpadmachine", PushHelper.appName, NotificationManager.IMPORTANCE_HIGH);
                    NotificationManager mNotificationManager =
                            (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.createNotificationChannel(mChannel);

                    AppHelpers.commitPreferences(DrumPadMachineApplication.getAppPreferences().edit().putBoolean("prefs_notifications_enabled", true));
                    DrumPadMachineApplication.getInstance().getSettings().setLocalPushEnabled(true);

                    // No callback reschedules navigation in this branch, so the splash stays for
                    // the full 10 seconds.
                    delayMs = 10_000;
                }
            }
        }
        scheduleNavigation(delayMs);
    }

    @Override
    protected void onDestroy() {
        // Without this, openMainActivity could still run after the splash is destroyed, for
        // example if the user leaves during the 30-second wait.
        handler.removeCallbacks(navigateRunnable);
        super.onDestroy();
    }
}
