/*
 * Adds audio preview to the preset list adapter. It holds one MediaManager, listens to it, and
 * turns its events into partial item updates whose string markers PresetCardItemHolderEasyListen
 * reads in bindItem. attachSoundManager must be called before previews can play. startPreview
 * either stops the current preset or plays a new one, recording the playing preset in mCurrent.
 * Listener callbacks find that preset's row by id and notify it, and progress ticks are posted to
 * the RecyclerView. dispose detaches the listener and releases the manager.
 */
package com.melvatia.drumpadmachine.activities.adapters.easylisten;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import media.MediaListener;
import media.MediaManager;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.FileUtils;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.adapters.PresetsItemAdapter;
import com.melvatia.drumpadmachine.soundengine.soundmanager.PreviewSoundManager;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import app.ui.AppLogger;

import java.util.List;

public class PresetItemAdapterEasyListen<T extends PresetCardItemHolderEasyListen> extends PresetsItemAdapter<T> {
    private static final String TAG = PresetItemAdapterEasyListen.class.getSimpleName();
    /**
     * The holder compares these markers by value, so changing a string here changes which bind
     * path a notification takes.
     */
    public static String SOUND_UPDATE_MARKER = "PresetItemAdapterEasyListen.SOUND_UPDATE_MARKER";
    public static String SOUND_UPDATE_MARKER_PROGRESS = "PresetItemAdapterEasyListen.SOUND_UPDATE_MARKER_PROGRESS";

    public static String SOUND_UPDATE_CHECK_STATE = "PresetItemAdapterEasyListen.SOUND_UPDATE_CHECK_STATE";

    protected MediaManager mSoundManager;
    private MediaListener mSoundListener;
    /**
     * Preset of the last started preview. It is not cleared on stop, so later events and the next
     * startPreview still refer to it.
     */
    private PresetInfoDTO mCurrent;

    public PresetItemAdapterEasyListen(String category, List<PresetInfoDTO> infos, Class<T> model, @LayoutRes int cardLayout) {
        super(category, infos, model, cardLayout);
    }

    public PresetItemAdapterEasyListen(String category, List infos, Class model) {
        super(category, infos, model);
    }

    {
        // Built in an instance initializer so both constructors get it. Each callback refreshes
        // the row of mCurrent rather than a row supplied by the manager.
        mSoundListener = new MediaListener() {
            @Override
            public void onStart() {
                AppLogger.d(TAG, "MediaManager starting preview");
                notifyChanged(getCurrentPresetInfo());
            }

            @Override
            public void onComplete() {
                AppLogger.d(TAG, "MediaManager completed");
                notifyCompleted(getCurrentPresetInfo());
            }

            @Override
            public void onPrepared() {
                AppLogger.d(TAG, "MediaManager prepared");
                notifyChanged(getCurrentPresetInfo());
            }

            @Override
            public void onStop() {
                AppLogger.d(TAG, "MediaManager stopped");
                notifyChanged(getCurrentPresetInfo());
            }

            @Override
            public void onProgress(long total, long remain) {
                // Progress uses the progress marker so the holder updates only the indicator.
                notifyProgressChanged(getCurrentPresetInfo());
            }

            @Override
            public void onError(int errorCode, boolean isLocked) {
                AppLogger.w(TAG, String.format("MediaManager return error code: %d", errorCode));
                // A toast appears only for a negative code on a locked preset, and its message
                // depends on whether the device is connected.
                if (errorCode < 0 && isLocked) {
                    int messageResId = FileUtils.isConnected(DrumPadMachineApplication.getApplication()) ?
                            R.string.msg_purchased_lock_title_second : R.string.msg_purchased_lock_title_first;
                    Toast.makeText(DrumPadMachineApplication.getApplication(), messageResId,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    public void attachSoundManager(@NonNull MediaManager manager) {
        // Removing the listener from the old manager first keeps a single manager reporting to
        // this adapter. The old manager is not released here.
        if (mSoundManager != null) {
            mSoundManager.removeListener(mSoundListener);
        }

        mSoundManager = manager;
        mSoundManager.addListener(mSoundListener);
    }

    @Override
    public void dispose() {
        // Unregisters before releasing, then nulls both fields, so startPreview does nothing
        // afterwards.
        super.dispose();
        if (mSoundManager != null) {
            if (mSoundListener != null) {
                mSoundManager.removeListener(mSoundListener);
                mSoundListener = null;
            }
            mSoundManager.release();
            mSoundManager = null;
        }
    }

    @Nullable
    protected PresetInfoDTO getCurrentPresetInfo() {
        return mCurrent;
    }

    /**
     * Linear search by preset id that returns the first match. It returns NO_POSITION (-1) for
     * null or for an id no longer in the list, and callers skip negative results.
     */
    protected int getPosition(@Nullable PresetInfoDTO info) {
        if (info != null) {
            for (int index = 0; index < mInfos.size(); index++) {
                if (mInfos.get(index).getId() == info.getId()) {
                    return index;
                }
            }
        }
        return RecyclerView.NO_POSITION;
    }

    protected void notifyChanged(@Nullable PresetInfoDTO info) {
        final int position = getPosition(info);
        if (position >= 0) {
            notifyItemChanged(position, SOUND_UPDATE_MARKER);
        }
    }

    protected void notifyCompleted(@Nullable PresetInfoDTO info) {
        final int position = getPosition(info);
        if (position >= 0) {
            notifyItemChanged(position, SOUND_UPDATE_MARKER);
        }
    }

    protected void notifyProgressChanged(@Nullable PresetInfoDTO info) {
        final int position = getPosition(info);
        if (position >= 0 && mRecycleView != null) {
            // Posting defers the notify to the view's message queue. With no RecyclerView set,
            // progress updates are dropped.
            mRecycleView.post(() -> notifyItemChanged(position, SOUND_UPDATE_MARKER_PROGRESS));
        }
    }

    public MediaManager getSoundManager() {
        return mSoundManager;
    }

    public void startPreview(int position, PresetInfoDTO info) {
        // The Integer payload matches none of the markers, so the tapped card gets a full rebind.
        notifyItemChanged(position, position);

        if (mSoundManager != null) {
            boolean needPlay;

            try {
                // Tapping the preset that is already playing or loading only stops it
                needPlay = !(mSoundManager.isPlaying() || mSoundManager.isLoading()) || mCurrent == null || mCurrent.getId() != info.getId();
                // If preset 5 is playing and preset 5 is tapped, needPlay is false and playback
                // stops. Tapping preset 7 instead releases the manager and starts 7.
                if (!needPlay) {
                    if (mSoundManager instanceof PreviewSoundManager) {
                        ((PreviewSoundManager) mSoundManager).stop();
                    } else {
                        mSoundManager.release();
                    }
                } else {
                    mSoundManager.release();
                }

                // Refreshes the previously current card before anything new starts, so its active
                // styling is cleared.
                notifyChanged(mCurrent);
                syncState();

                if (!needPlay) {
                    return;
                }

                // mCurrent changes only after startPlaying returns. If it throws, the catch logs
                // the error and mCurrent keeps the old preset.
                mSoundManager.startPlaying(new PreviewSoundManager.PreviewInfo(mCategory, info));
                mCurrent = info;
                notifyChanged(info);
                syncState();

            } catch (Exception ex) {
                AppLogger.e(TAG, String.format("Can't start preview due reason: %s", ex.getMessage()), ex);
            }
        }
    }
}
