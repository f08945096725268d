/*
 * Plays one media item at a time with Android's MediaPlayer and fans playback events out to
 * registered listeners. start releases any previous player, builds a new one with this object as
 * its completion, prepared, error and buffering listener, and prepares it asynchronously;
 * onPrepared then starts playback. A timer reports progress every 500 ms while playing.
 * releasePlayer, onCompletion and onError tear down the timer, and releasePlayer and onError also
 * tear down the player. Subclasses supply the source URL through getSourceUrl and may rewrite it
 * in resolvePath.
 */
package com.melvatia.drumpadmachine.soundengine.soundmanager;

import android.media.MediaPlayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.AppLogger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

import playback.MediaEventListener;
import playback.MediaPlayback;

public abstract class BaseSoundManager<T> implements MediaPlayback<T>, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    protected static final String logTag = BaseSoundManager.class.getSimpleName();
    /**
     * A copy-on-write set, so listeners can be added or removed while the notify loops and the
     * timer thread iterate, and a listener is held only once.
     */
    CopyOnWriteArraySet<MediaEventListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Not cleared by stop or release, so getCurrentItem still returns the last started item.
     */
    @Nullable
    T currentItem;
    MediaPlayer mediaPlayer;
    Timer progressTimer;
    /**
     * True from prepareAsync until onPrepared or release.
     */
    private boolean preparing;

    @Override
    public void stop() {
        AppLogger.debug(logTag, "Stop sound called");
        releasePlayer();
    }

    @Override
    @Nullable
    public T getCurrentItem() {
        return currentItem;
    }

    @Override
    public synchronized void start(@NonNull T itemInfo) throws IOException {
        // Recorded before the old player is released, so listeners receiving onStop from
        // releasePlayer already see the new item.
        this.currentItem = itemInfo;

        AppLogger.info(logTag, "Starting sound");

        //cleanup current resources
        releasePlayer();

        AppLogger.debug(logTag, "Creating new MediaPlayer");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        final String sourceUrl = resolvePath(getSourceUrl(itemInfo));
        AppLogger.debug(logTag, String.format("Data path is: %s", sourceUrl));
        // If setDataSource throws, the IOException ends start before notifyStart, prepareAsync and
        // the timer, and the unprepared player stays in place.
        mediaPlayer.setDataSource(sourceUrl);

        notifyStart();

        // Set just before prepareAsync so isPendingPlay reports true until onPrepared clears it.
        preparing = true;
        AppLogger.debug(logTag, "Starting prepare video");
        mediaPlayer.prepareAsync();

        //Create timer task
        AppLogger.debug(logTag, "Creating new timer");
        Timer timer = new Timer();
        this.progressTimer = timer;
        // Runs on the Timer's own thread, first at 0 ms and then every 500 ms; it copies the field
        // to a local so a concurrent release cannot null it mid-check, and it reports only while
        // playing.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                AppLogger.debug(logTag, "TimerTask called");

                MediaPlayer player = BaseSoundManager.this.mediaPlayer;
                if ((null != player) && player.isPlaying()) {
                    try {
                        int currentPosition = player.getCurrentPosition();
                        int duration = player.getDuration();
                        AppLogger.debug(logTag, String.format("MediaPlayer position %d of %d", currentPosition, duration));
                        notifyProgress(currentPosition, duration);
                    } catch (Exception e) {
                        AppLogger.error(logTag, String.format("Can't notify progress due reason: %s", e.getMessage()), e);
                    }
                }
            }
        }, 0, 500);
    }

    @NonNull
    protected abstract String getSourceUrl(T info);

    @NonNull
    protected String resolvePath(@NonNull String path) {
        return path;
    }

    @Override
    public boolean isPendingPlay() {
        MediaPlayer player = this.mediaPlayer;
        // True only between prepareAsync and onPrepared, while the player exists and is not yet
        // playing.
        return (null != player) && !player.isPlaying() && preparing;
    }

    @Override
    public void addListener(@NonNull MediaEventListener listener) {
        if (listeners.add(listener))
            AppLogger.debug(logTag, String.format("New listener added: %s", listener.toString()));
        else
            AppLogger.debug(logTag, String.format("Listener %s already added", listener.toString()));
    }

    @Override
    public void removeListener(@NonNull MediaEventListener listener) {
        if (listeners.remove(listener))
            AppLogger.debug(logTag, String.format("Listener %s removed", listener.toString()));
        else
            AppLogger.debug(logTag, String.format("Can't remove listener %s, not in listeners", listener.toString()));
    }

    @Override
    public long getCurrentPosition() {
        // Gives 0 when there is no player or it is not playing, clamps negative values to 0, and
        // turns any exception from the player into 0.
        try {
            MediaPlayer player = this.mediaPlayer;
            long pos = (null == player) || !player.isPlaying() ? 0L : player.getCurrentPosition();
            return pos < 0 ? 0 : pos;
        } catch (Exception ignored) {}
        return 0;
    }

    @Override
    public long getDuration() {
        // Same rules as getCurrentPosition: 0 unless playing, negatives clamped, exceptions give
        // 0.
        try {
            MediaPlayer player = this.mediaPlayer;
            long pos = (null == player) || !player.isPlaying() ? 0L : player.getDuration();
            return pos < 0 ? 0 : pos;
        } catch (Exception ignored) {}
        return 0;
    }

    /**
     * Each listener's exception is swallowed, so one failing listener does not keep the rest from
     * being told; the other notify methods do the same.
     */
    protected void notifyComplete() {
        for (MediaEventListener l: listeners) {
            try {
                l.onComplete();
            }
            catch (Exception ignored) {}
        }
    }

    protected void notifyError(int errorCode) {
        // only the first listener that handles the error without failing gets it as the main one
        boolean isMainListener = true;
        for (MediaEventListener l: listeners) {
            try {
                l.onError(errorCode, isMainListener);
                // If the first listener throws, the next one still gets isMainListener true.
                isMainListener = false;
            }
            catch (Exception ignored) {}
        }
    }

    @Override
    public boolean isPlaying() {
        MediaPlayer player = this.mediaPlayer;
        return (null != player) && player.isPlaying();
    }

    protected void notifyPrepared() {
        for (MediaEventListener l: listeners) {
            try {
                l.onPrepared();
            }
            catch (Exception ignored) {}
        }
    }

    protected void notifyProgress(long currentPosition, long duration) {
        for (MediaEventListener l: listeners) {
            try {
                l.onProgress(currentPosition, duration);
            } catch (Exception ignored) {}
        }
    }

    protected void notifyStart() {
        for (MediaEventListener l: listeners) {
            try {
                l.onStart();
            }
            catch (Exception ignored) {}
        }
    }

    protected void notifyStop() {
        for (MediaEventListener l: listeners) {
            try {
                l.onStop();
            }
            catch (Exception ignored) {}
        }
    }

    /**
     * The progress timer is cancelled first so no tick touches a released player. Listeners get
     * onStop here only if the player was playing or preparing.
     */
    protected synchronized void releasePlayer() {
        cancelProgressTimer();
        AppLogger.debug(logTag, "Releasing MediaPlayer");
        if (null != mediaPlayer) {
            AppLogger.debug(logTag, "MediaPlayer exist");
            if (mediaPlayer.isPlaying()) {
                AppLogger.debug(logTag, "MediaPlayer is playing, stopping it");
                mediaPlayer.stop();
                notifyStop();
            }
            if (preparing) {
                AppLogger.debug(logTag, "MediaPlayer is preparing, cancel it");
                notifyStop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        preparing = false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        AppLogger.debug(logTag, String.format("MediaPlayer bufer updates: %d", percent));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AppLogger.debug(logTag, "MediaPlayer complete playing");
        cancelProgressTimer();
        notifyComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLogger.debug(logTag, String.format("MediaPlayer send error: %d", what));
        notifyError(what);
        releasePlayer();
        notifyStop();
        return true;
    }

    /**
     * preparing is cleared before the listeners run, so they see isPendingPlay as false; playback
     * starts only after they return.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        AppLogger.debug(logTag, "MediaPlayer is prepared");
        preparing = false;
        notifyPrepared();
        AppLogger.debug(logTag, "Starting play");
        mp.start();
    }

    /**
     * The field is cleared before cancelling, so a second call finds null and does nothing; cancel
     * stops future ticks but not a tick already running.
     */
    protected void cancelProgressTimer() {
        AppLogger.debug(logTag, "Releasing timer");
        Timer timer = this.progressTimer;
        this.progressTimer = null;
        if (null != timer) {
            AppLogger.debug(logTag, "Timer exist, cancelling tasks");
            timer.cancel();
            timer.purge();
        }
    }
}
