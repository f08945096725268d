/*
 * Plays a preset's audio preview and reports it to analytics. start stamps the start time, starts
 * the app's music player, runs the parent start and arms a 60-second prepare timer. If preparation
 * has not finished by then, the timer reports a load failure with a TimeoutException. A load
 * failure for the current item's preview URL becomes an onError call on the main thread, with code
 * -2 for timeouts and -1 otherwise. Stop, completion and errors cancel the timer and stop the
 * music player; stopPreview leaves the music player running.
 */
package com.melvatia.drumpadmachine.soundengine.soundmanager;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.MediaUtils;
import app.ui.AppLogger;

import analytics.Analytics;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

public class PreviewSoundManager extends RemoteSoundManager<PreviewSoundManager.PreviewInfo> {

    private static final String logTag = PreviewSoundManager.class.getSimpleName();
    private static final int preparePlaybackTimeoutMs = 60 * 1000;

    private Timer prepareTimer;
    /**
     * Bound to the main looper, so errors raised on the timer thread or by other callers are
     * delivered on the main thread.
     */
    private Handler mainHandler;

    /**
     * -1 until the first start; elapsedRealtime is monotonic, so changes to the device clock do
     * not skew the measured time.
     */
    private long startTime = -1L;
    /**
     * Holds seconds from start() to prepared and is reported as time_05s.
     */
    private double playedSeconds = 0D;

    public PreviewSoundManager() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void stop() {

        // Logged before super.stop because logPreviewStarted only logs while the player is still
        // playing.
        logPreviewStarted(false);
        super.stop();

        DrumPadMachineApplication app = DrumPadMachineApplication.getInstance();
        app.getMusicPlayer().stop();
    }

    /**
     * Like stop, but the event carries stopped=1 and the music player keeps running.
     */
    public void stopPreview() {
        logPreviewStarted(true);
        super.stop();
    }

    @Override
    protected void notifyPrepared() {
        // The prepare timeout is cancelled first so it cannot report a failure once playback is
        // ready.
        cancelPrepareTimer();
        // Floating-point division keeps the fraction, so 2 700 ms becomes 2.7.
        playedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000D;
        super.notifyPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        final PreviewInfo info = getCurrentItem();
        // Logs stopped=0 whenever an item is set, without the isPlaying check that
        // logPreviewStarted uses; Locale.US keeps the decimal separator a dot.
        if (null != info)
            Analytics.logEvent("preview_started",
                    Analytics.EventParam.of("preset_id", info.Info.getId() + ""),
                    Analytics.EventParam.of("stopped", "0"),
                    Analytics.EventParam.of("time_05s", String.format(Locale.US, "%.1f", MediaUtils.roundToStep(playedSeconds, 0.5))));

        super.onCompletion(mp);

        DrumPadMachineApplication app = DrumPadMachineApplication.getInstance();
        app.getMusicPlayer().stop();
    }

    private void notifyPreviewError(int errorCode) {
        // Goes through onError with the code as both what and extra; mediaPlayer may already be
        // null at this point.
        onError(this.mediaPlayer, errorCode, errorCode);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Cancelled before the parent handler runs so the timeout cannot fire again for the failed
        // attempt.
        cancelPrepareTimer();
        boolean handled = super.onError(mp, what, extra);

        DrumPadMachineApplication app = DrumPadMachineApplication.getInstance();
        app.getMusicPlayer().stop();
        return handled;
    }

    @Override
    protected void notifyLoadFailed(@Nullable String url, @NonNull Throwable throwable) {
        cancelPrepareTimer();

        super.notifyLoadFailed(url, throwable);

        // Only failures of the current item's own preview URLs become a player error; an empty
        // url, no current item or another URL stops here after the parent has been told.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final PreviewInfo current = getCurrentItem();
        if (current == null) {
            return;
        }
        if (!url.equals(current.Info.getAudioPreview1URL()) && !url.equals(current.Info.getAudioPreview2URL())) {
            return;
        }
        // The prepare timer passes a TimeoutException, which gives -2; any other throwable gives
        // -1.
        final int errorCode = (throwable instanceof TimeoutException) ? -2 : -1;
        // Posted to the main handler because this can run on the prepare timer's thread.
        mainHandler.post(() -> notifyPreviewError(errorCode));

        Analytics.logEvent("preview_failed", Analytics.EventParam.of("preset_id", current.Info.getId() + ""));
    }

    private void logPreviewStarted(boolean stopped) {
        cancelPrepareTimer();
        final PreviewInfo info = getCurrentItem();
        if (isPlaying() && (null != info))
            Analytics.logEvent("preview_started",
                Analytics.EventParam.of("preset_id", info.Info.getId() + ""),
                Analytics.EventParam.of("stopped", stopped ? "1" : "0"),
                Analytics.EventParam.of("time_05s", String.format(Locale.US, "%.1f", MediaUtils.roundToStep(playedSeconds, 0.5))));
    }

    @Override
    @NonNull
    protected String getSourceUrl(PreviewInfo source) {
        PresetInfoDTO dto = source.Info;
        String previewUrl = dto.getAudioPreview1URL();
        // With both URLs set, each is picked with probability one half; with only one set, that
        // one is used; with neither, the second value is returned as it is.
        if (!TextUtils.isEmpty(dto.getAudioPreview1URL()) && !TextUtils.isEmpty(dto.getAudioPreview2URL())) {
            AppLogger.debug(logTag, String.format("Preset info with id=%d contains 2 preview URLs", dto.getId()));
            final double random = Math.random();
            if (random < 0.5) {
                previewUrl = dto.getAudioPreview1URL();
            } else {
                previewUrl = dto.getAudioPreview2URL();
            }
        } else if (TextUtils.isEmpty(previewUrl)) {
            previewUrl = dto.getAudioPreview2URL();
        }

        AppLogger.debug(logTag, String.format("Using '%s' as preview URL for preset with id=%d", previewUrl, dto.getId()));
        return previewUrl;
    }

    @Override
    public synchronized void start(@NonNull PreviewInfo itemInfo) throws IOException {
        startTime = SystemClock.elapsedRealtime();
        DrumPadMachineApplication app = DrumPadMachineApplication.getInstance();
        app.getMusicPlayer().start();

        super.start(itemInfo);

        // Armed only after the parent start returns, so an IOException from it leaves no timer
        // pending.
        startPrepareTimer();
    }

    private void cancelPrepareTimer() {
        Timer timer = prepareTimer;
        if (null != timer) {
            AppLogger.debug(logTag, "Preparing timer was cancelled");
            this.prepareTimer = null;
            timer.cancel();
            timer.purge();
        }
    }

    private void startPrepareTimer() {
        // Any earlier timer is cancelled first, so only one timeout is pending at a time.
        cancelPrepareTimer();
        Timer timer = new Timer();
        AppLogger.debug(logTag, String.format(Locale.US, "Preparing timer was scheduled with timeout: %d ms", preparePlaybackTimeoutMs));
        timer.schedule(new TimerTask() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void run() {
                AppLogger.debug(logTag, "Preparing timer task was called");
                final PreviewInfo info = getCurrentItem();
                if ((null == info) || (null == info.Info)) {
                    return;
                }

                String pendingUrl;
                // Prefers the first preview URL, which may not be the one getSourceUrl picked;
                // notifyLoadFailed accepts either URL, so the timeout still counts as the current
                // item's failure.
                if (!TextUtils.isEmpty(info.Info.getAudioPreview1URL())) {
                    pendingUrl = info.Info.getAudioPreview1URL();
                } else {
                    pendingUrl = info.Info.getAudioPreview2URL();
                }

                if (TextUtils.isEmpty(pendingUrl)) {
                    return;
                }

                notifyLoadFailed(pendingUrl, new TimeoutException());
            }
        }, preparePlaybackTimeoutMs);

        this.prepareTimer = timer;
    }

    @Keep
    public static class PreviewInfo {

        public final String Category;
        public final PresetInfoDTO Info;

        public PreviewInfo(@Nullable String category, @NonNull PresetInfoDTO info) {
            this.Category = category;
            this.Info = info;
        }
    }
}
