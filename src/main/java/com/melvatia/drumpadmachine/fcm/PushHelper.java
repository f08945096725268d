/*
 * Builds and posts the app's local notifications. showLocalPush is the entry point: it skips
 * premium users and, from Android N, disabled notifications, then on the background executor runs
 * the beat-school path for cycle index 2 or the random-preset path for any other index. Both paths
 * look up a preset and fetch its icon through loadPresetPreview, which hands a bitmap or null to a
 * callback. They finish in postNotification with a fixed notification id and an intent to
 * SplashActivity whose action and extras say what to open.
 */
package com.melvatia.drumpadmachine.fcm;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import app.ui.AppLogger;

import analytics.Analytics;

import presets.PresetRepository;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.SplashActivity;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.bumptech.glide.Glide;

import java.util.concurrent.TimeUnit;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PushHelper {
    private static final String logTag = PushHelper.getClassTag(PushHelper.class);

    /**
     * Read from the application's resources when the class is loaded, so loading PushHelper needs
     * a DrumPadMachineApplication instance to exist already.
     */
    public static final String appName = DrumPadMachineApplication.getInstance().getString(R.string.app_name_dpm);

    private static String getFormattedString(@StringRes int strId, Object ... args) {
        return DrumPadMachineApplication.getInstance().getString(strId, args);
    }

    /**
     * Returns multiply × (1 + 2 + … + n) by adding term by term; for n = 3 and multiply = 2 that
     * is 2 + 4 + 6 = 12, and any n below 1 gives 0.
     */
    public static long sumScaled(int n, long multiply) {
        long sum = 0;
        for (int i = 1; i <= n; i++) {
            sum += multiply * i;
        }
        return sum;
    }

    /**
     * Puts the PUSH_ prefix on every push-related log tag; LocalPushReceiver builds the same
     * format by hand.
     */
    public static String getClassTag(Class<?> clazz) {
        return "PUSH_" + clazz.getSimpleName();
    }

    public static String getNameTag(String name) {
        return "PUSH_" + name;
    }

    /**
     * Posts one notification under notificationId; posting again with the same id replaces the one
     * shown. The id is also the PendingIntent request code, so the beat-school (2) and library (3)
     * intents stay apart, and FLAG_UPDATE_CURRENT swaps in the newest extras. A null intent gives
     * a notification that opens nothing when tapped.
     */
    private static void postNotification(int notificationId, String title, String message, Bitmap bitmap, Intent ntfIntent) {
        DrumPadMachineApplication app = DrumPadMachineApplication.getInstance();

        String CHANNEL_ID = "com.melvatia.drumpadmachine";

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager the push is dropped with a warning instead of failing.
        if (null == manager) {
            AppLogger.warning(logTag, "Can't connect to NotificationManager, skip shown push");
            return;
        }
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;

        // From Android O a notification needs a channel, so the channel is requested with high
        // importance on every post, under the same fixed id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = appName;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            manager.createNotificationChannel(mChannel);
        }
        // FLAG_IMMUTABLE exists from API 23, so it is added only from M onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)   {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }


        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(title)
                .bigText(message);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID);

        builder.setSmallIcon(R.drawable.push_icon)
                .setLargeIcon(bitmap)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(style)
                .setLights(Color.BLUE, 1000, 3000)
                .setAutoCancel(true);
        if (ntfIntent != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(app,
                    notificationId,
                    ntfIntent, pendingFlags);
            builder.setContentIntent(pendingIntent);
        }

        manager.notify(notificationId, builder.build());
    }

    @SuppressLint("CommitPrefEdits")
    private static void showBeatSchoolPush() {
        SharedPreferences preferences = DrumPadMachineApplication.getAppPreferences();
        DrumPadMachineApplication app = DrumPadMachineApplication.getInstance();
        // The scheduled push time is removed before any check, so it is cleared even when the
        // preset or lesson below is not found.
        AppHelpers.commitPreferences(preferences
                .edit()
                .remove("prefs_beatschool_push_time"));
        // If nothing was stored, these defaults go to the lookups below, and a notification
        // appears only if they resolve to a preset and a lesson.
        int presetId = preferences.getInt("prefs_beatschool_current_preset", -2);
        int lessonId = preferences.getInt("prefs_beatschool_current_lesson", -1);

        PresetInfoDTO preset = app.getSdkInitializer().getPresetInfo(presetId);
        if (preset == null) {
            return;
        }
        BeatSchoolDTO selectedLesson = null;
        // The first lesson with a matching id wins; later duplicates are ignored.
        for (BeatSchoolDTO lesson : preset.getBeatSchoolLessons()) {
            if (lesson.getId() == lessonId) {
                selectedLesson = lesson;
                break;
            }
        }
         if (selectedLesson == null) {
            return;
        }

        // The lambda needs an effectively final reference, so the loop result is copied here.
        final BeatSchoolDTO scopedSelectedLesson = selectedLesson;
        loadPresetPreview(preset, bitmap -> showBeatSchoolNotification(app, presetId, lessonId, scopedSelectedLesson, bitmap));
    }

    private static void showBeatSchoolNotification(DrumPadMachineApplication app,
                                                   int presetId,
                                                   int lessonId,
                                                   @NonNull  BeatSchoolDTO selectedLesson, Bitmap bitmap) {
        // Fixed id, so a newer beat-school push replaces an older one still on screen.
        int pushId = 2;
        // A failed or empty preview falls back to the bundled no_cover image.
        if (null == bitmap) {
            bitmap = BitmapFactory.decodeResource(app.getResources(),
                    R.drawable.no_cover);
        }
        // The action travels both as the intent action and as an extra, together with the preset
        // and lesson ids.
        Intent ntfIntent = new Intent(app, SplashActivity.class);
        ntfIntent.setAction("action_open_beatschool");
        ntfIntent.putExtra("SplashActivity.extra_from_push", true);
        ntfIntent.putExtra("SplashActivity.action", "action_open_beatschool");
        ntfIntent.putExtra("com.melvatia.drumpadmachine.extra_preset_id", presetId);
        ntfIntent.putExtra("SplashActivity.extra_lesson_id", lessonId);
        postNotification(pushId,
                app.getString(R.string.app_name_dpm),
                getFormattedString(R.string.bs_notify_message, selectedLesson.getName()),
                bitmap, ntfIntent);
    }

    /**
     * Shifts the index down by four before the rotation: 5 becomes 1 and selects the second text
     * set, while 0 becomes -4.
     */
    private static void showLocalPushForCycle(int cycleIndex) {
        int cycle = cycleIndex - 3;
        cycle -= 1;
        showRandomPresetPush(cycle);
    }

    private static void showRandomPresetPush(int cycleIndex) {
        AppLogger.debug(logTag, "Try to shown local push");
        Context ctx = DrumPadMachineApplication.getInstance();
        // Java's remainder keeps the sign of the dividend, so a negative index gives -1 or -2 and
        // falls to the last branch; for example -4 % 3 is -1.
        int cycle = cycleIndex % 3;
        AppLogger.debug(logTag, String.format("Local push cycle index set to %s", cycle));
        String message;
        String title;
        // Cycle 0 and 1 pick the first two title and message pairs, and every other value picks
        // the third.
        if (cycle == 0) {
            title = getFormattedString(R.string.bs_local_1_title);
            message = ctx.getString(R.string.bs_local_1_message);
        } else if (cycle == 1) {
            title = getFormattedString(R.string.bs_local_2_title);
            message = getFormattedString(R.string.bs_local_2_message);
        } else {
            title = getFormattedString(R.string.bs_local_3_title);
            message = getFormattedString(R.string.bs_local_3_message);
        }

        final String scopedTitle = title;
        final String scopedMessage = message;
        final int scopedCycle = cycle;
        PresetRepository sdkInitializer;
        sdkInitializer = DrumPadMachineApplication.getInstance().getSdkInitializer();
        // Exceptions from the repository or the preview load are logged here instead of reaching
        // the executor.
        try {
            PresetInfoDTO info;
            info = sdkInitializer.getRandomPreset();
            if (info != null) {
                AppLogger.debug(logTag, String.format("Random presetId is %s", info.getId()));
                // The unreduced cycleIndex is passed on as the day count, and the reduced cycle as
                // the text number.
                loadPresetPreview(info, bitmap -> showLibraryNotification(ctx, scopedCycle, cycleIndex, scopedTitle, scopedMessage, bitmap));
            } else {
                AppLogger.warning(logTag, "Random preset is null, cant show local push");
            }
        } catch (Exception e) {
            AppLogger.error(logTag, String.format("Can't show local push due reason: %s", e.getMessage()), e);
        }
    }

    /**
     * cycleStr is cycle + 1 and dayStr is 1 + 2 + … + (dayCount + 1), so cycle 1 with dayCount 1
     * gives text "2" and day "3". Both strings go into the intent and into the local_push_received
     * event.
     */
    private static void showLibraryNotification(Context ctx, int cycle, int dayCount, String title, String message, Bitmap bitmap) {
        // Fixed id, so a newer library push replaces an older one.
        final int newNotificationId = 3;
        if (null == bitmap) {
            bitmap = BitmapFactory.decodeResource(ctx.getResources(),
                    R.drawable.no_cover_large);
        }
        Intent intent1 = new Intent(ctx, SplashActivity.class);
        intent1.setAction("action_open_library");
        intent1.putExtra("SplashActivity.extra_from_push", true);
        intent1.putExtra("SplashActivity.action", "action_open_library");

        String cycleStr = "" + (cycle + 1);
        // A dayCount below 0 makes sumScaled run zero times, so dayStr becomes "0".
        String dayStr = "" + sumScaled(dayCount + 1, 1);

        intent1.putExtra("SplashActivity.extra_local_push_text", cycleStr);
        intent1.putExtra("SplashActivity.extra_local_push_day", dayStr);

        postNotification(newNotificationId,
                title,
                message,
                bitmap, intent1);
        // Logged after postNotification returns, even when it dropped the push for lack of a
        // NotificationManager.
        Analytics.logEvent("local_push_received", Analytics.EventParam.of("day", dayStr), Analytics.EventParam.of("text", cycleStr));
    }

    /**
     * Package-private entry point called by LocalPushReceiver. It returns without posting for
     * premium users and, on Android N and later, when notifications are turned off. Otherwise the
     * work goes to the background executor, since loadPresetPreview blocks its thread for up to 30
     * seconds.
     */
    static void showLocalPush(int cycleIndex) {
        if (DrumPadMachineApplication.getAppPreferences().getBoolean("prefs.premium_user", false)) {
            AppLogger.debug(logTag, "Premium user detected, skip showing local pushes");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) DrumPadMachineApplication
                    .getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (!notificationManager.areNotificationsEnabled()) {
                AppLogger.warning(logTag, "Local notifications is disabled, skip sending local push");
                return;
            }
        }
        // Index 2 is kept for the beat-school reminder; every other index goes through the
        // random-preset rotation.
        if (cycleIndex != 2) {
            AppLogger.debug(logTag, "Local push shown requested");
            DrumPadMachineApplication.getInstance().getBackgroundExecutor().execute(() -> showLocalPushForCycle(cycleIndex));
        }
        else {
            AppLogger.debug(logTag, "Beatschool push shown requested");
            DrumPadMachineApplication.getInstance().getBackgroundExecutor().execute(PushHelper::showBeatSchoolPush);
        }
    }
    /**
     * Receives the loaded preview, or null when loading failed or timed out.
     */
    private interface BitmapCallback {
        void onBitmapLoaded(@Nullable Bitmap bitmap);
    }

    /**
     * Loads the preset icon synchronously with Glide at original size (Integer.MIN_VALUE is
     * Glide's SIZE_ORIGINAL) and waits at most 30 seconds. The callback runs on the calling thread
     * with the bitmap, or with null after any exception, such as a timeout, a bad URI or an
     * exception thrown by the callback itself.
     */
    private static void loadPresetPreview(@NonNull PresetInfoDTO info, @NonNull BitmapCallback callback) {
        try {
            DrumPadMachineApplication app = DrumPadMachineApplication.getInstance();
            AppLogger.debug(logTag, String.format("Try load preview for preset with id=%s from %s", info.getId(), info.getIcon()));
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            Bitmap bitmap = Glide.with(app)
                    .asBitmap()
                    .load(Uri.parse(info.getIcon()))
                    .apply(options)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get(30, TimeUnit.SECONDS);
            if (null != bitmap) {
                AppLogger.debug(logTag, String.format("Loading preview for preset with id=%s from %s is complete", info.getId(), info.getIcon()));
            }
            else {
                AppLogger.warning(logTag, String.format("Loading preview for preset with id=%s from %s failed: bitmap empty", info.getId(), info.getIcon()));
            }
            callback.onBitmapLoaded(bitmap);
        } catch (Exception e) {
            AppLogger.error(logTag, String.format("Loading preview for preset with id=%s from %s failed due reason: %s", info.getId(), info.getIcon(), e.getMessage()), e);
            callback.onBitmapLoaded(null);
        }
    }

}
