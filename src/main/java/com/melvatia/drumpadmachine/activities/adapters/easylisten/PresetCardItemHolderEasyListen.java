/*
 * Renders one preset card in the easy-listen list and keeps its preview look in step with the
 * adapter's shared MediaManager. bindItem reads the payloads the adapter sends. A progress marker
 * only moves the preview indicator. A sound or sync marker reapplies active or inactive styling.
 * Any other payload falls through to a full rebind through the parent class, followed by the sound
 * styling. A card counts as selected when the manager's current item is a PreviewInfo with this
 * card's preset id and the manager is playing or loading.
 */
package com.melvatia.drumpadmachine.activities.adapters.easylisten;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.adapters.PresetCardItemHolder;
import com.melvatia.drumpadmachine.soundengine.soundmanager.PreviewSoundManager;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import media.MediaManager;

import utils.AlertDialogs;
import app.ui.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PresetCardItemHolderEasyListen extends PresetCardItemHolder {
    protected static final String TAG = PresetCardItemHolderEasyListen.class.getSimpleName();

    protected static final float DEFAULT_SCALE = 1f;
    /**
     * Cards whose preview is playing or loading are scaled up by 8 percent, and applyInactive
     * restores the scale to 1.
     */
    protected static final float SELECTED_SCALE = 1.08f;

    /**
     * Horizontal padding in dp for the title and author on a selected card; applyActive converts
     * it to pixels for the current context.
     */
    private static final int SELECTED_PADDING = 5;

    protected EasyListenButton previewIndicator;
    protected VuMeterView mEqualizer;
    protected View mEqualizerBG;

    public PresetCardItemHolderEasyListen(@NonNull View itemView, PresetItemAdapterEasyListen adapter) {
        super(itemView, adapter);
        previewIndicator = itemView.findViewById(R.id.preview_indicator);
        mEqualizer = itemView.findViewById(R.id.mEqualizer);
        mEqualizerBG = itemView.findViewById(R.id.mEqualizerBG);
    }

    /**
     * Applies the selected styling: shows the equalizer, enlarges and pads the card, and clips the
     * new background to its outline. It leaves the indicator's icon and progress alone because
     * applySoundEffects sets those right after.
     */
    protected void applyActive() {
        mEqualizer.setVisibility(View.VISIBLE);
        mEqualizerBG.setVisibility(View.VISIBLE);

        root.setScaleX(SELECTED_SCALE);
        root.setScaleY(SELECTED_SCALE);

        int pixelPadding = AlertDialogs.dpToPx(SELECTED_PADDING, root.getContext());

        title.setPadding(pixelPadding, 0, pixelPadding, 0);
        author.setPadding(pixelPadding, 0, pixelPadding, 0);

        root.setBackgroundResource(R.drawable.bg_easylisten_active);

        root.setClipToOutline(true);
    }

    /**
     * Undoes each change applyActive makes. It also resets the indicator to the play icon with no
     * active or indeterminate state and stops the equalizer, so a recycled card never keeps
     * another preset's playback look.
     */
    protected void applyInactive() {
        mEqualizer.setVisibility(View.GONE);
        mEqualizerBG.setVisibility(View.GONE);

        previewIndicator.setIconRes(R.drawable.selector_easy_listen_play);
        previewIndicator.setActive(false);
        previewIndicator.setIndeterminate(false);
        mEqualizer.setRunning(false);

        root.setScaleX(DEFAULT_SCALE);
        root.setScaleY(DEFAULT_SCALE);

        title.setPadding(0, 0, 0, 0);
        author.setPadding(0, 0, 0, 0);

        root.setBackground(null);

        root.setClipToOutline(false);
    }

    protected void applyProgress(PresetInfoDTO info) {
        MediaManager manager = ((PresetItemAdapterEasyListen) mAdapter).getSoundManager();
        // Progress shows only while this card's preset is the one playing. A different or stopped
        // preset drops max and progress to 0, which leaves the indicator empty.
        if (manager != null &&
                manager.getCurrentInfo() instanceof PreviewSoundManager.PreviewInfo &&
                ((PreviewSoundManager.PreviewInfo) manager.getCurrentInfo()).Info.getId() == info.getId() &&
                manager.isPlaying()) {
            previewIndicator.setActive(true);
            previewIndicator.setMax((int) manager.getDuration());
            previewIndicator.setProgress((int) manager.getCurrentPosition());
        } else {
            previewIndicator.setActive(false);
            previewIndicator.setMax(0);
            previewIndicator.setProgress(0);
        }
    }

    protected void applySoundEffects(PresetInfoDTO info) {
        boolean isPlaying = false;
        boolean isLoading = false;
        MediaManager manager = ((PresetItemAdapterEasyListen) mAdapter).getSoundManager();
        if (manager != null &&
                manager.getCurrentInfo() instanceof PreviewSoundManager.PreviewInfo &&
                ((PreviewSoundManager.PreviewInfo) manager.getCurrentInfo()).Info.getId() == info.getId()) {
            isPlaying = manager.isPlaying();
            isLoading = manager.isLoading();
        }

        boolean isSelected = isPlaying || isLoading;

        if (isSelected) {
            applyActive();
        } else {
            applyInactive();
        }

        // Loading wins over playing. While loading, the indicator spins indeterminately with the
        // stop icon and the equalizer stays halted.
        if (isLoading) {
            previewIndicator.setActive(true);
            previewIndicator.setIndeterminate(true);
            previewIndicator.setIconRes(R.drawable.stop_easy_listen);
            mEqualizer.setRunning(false);
        } else if (isPlaying) {
            previewIndicator.setIconRes(R.drawable.stop_easy_listen);
            previewIndicator.setActive(true);
            previewIndicator.setIndeterminate(false);
            previewIndicator.setMax((int) manager.getDuration());
            previewIndicator.setProgress((int) manager.getCurrentPosition());
            // Equalizer speed is a tenth of the preset tempo, so a tempo of 120 gives 12.
            mEqualizer.setSpeed(info.getTempo()/10);
            mEqualizer.setAnimating(true);
        }
    }

    /**
     * Working copy of the payloads, reused across binds, so markers can be removed without
     * changing the list the caller passed in.
     */
    ArrayList<Object> targets = new ArrayList<>();

    @Override
    public void bindItem(PresetInfoDTO info, int position, @NonNull List<Object> payloads) {
        targets.clear();
        targets.addAll(payloads);

        AppLogger.v(TAG, String.format(Locale.US, "bindItem called for presetId=%d and position=%d with args: %s",info.getId(), position, payloads.toString()));

        // A progress-only payload updates just the indicator and returns, which avoids a full
        // rebind on every tick. remove drops only one occurrence, so any leftover payload
        // continues below.
        if (isContainEvent(targets, PresetItemAdapterEasyListen.SOUND_UPDATE_MARKER_PROGRESS)) {
            AppLogger.v(TAG, "bind conatin SOUND_UPDATE_MARKER_PROGRESS event, just update progress");
            applyProgress(info);
            targets.remove(PresetItemAdapterEasyListen.SOUND_UPDATE_MARKER_PROGRESS);
            if (targets.isEmpty()) return;
        }

        // These checks use the original payloads, so they still match after the progress marker
        // has been removed from targets.
        if (isSoundEvent(payloads)
                || isContainEvent(payloads, "SelectableItemAdapter.syncMarker")) {
            applySoundEffects(info);

            // Brings the picture back if it was left fully transparent or hidden.
            if (pic.getAlpha() < 0.0001) {
                pic.setAlpha(1);
            }

            if (pic.getVisibility() == View.GONE || pic.getVisibility() == View.INVISIBLE){
                pic.setVisibility(View.VISIBLE);
            }

            targets.remove("SelectableItemAdapter.syncMarker");
            targets.remove(PresetItemAdapterEasyListen.SOUND_UPDATE_MARKER);
            if (targets.isEmpty()) return;
        }

        // The full bind path is reached for an empty payload list or for any payload other than
        // the markers, such as the Integer position sent by startPreview.
        previewIndicator.setVisibility(TextUtils.isEmpty(info.getAudioPreview1URL()) ? View.GONE : View.VISIBLE);
        // The listener keeps the position from this bind.
        previewIndicator.setOnClickListener(v -> {
            if (mAdapter instanceof PresetItemAdapterEasyListen) {
                ((PresetItemAdapterEasyListen) mAdapter).startPreview(position, info);
            }
        });

        super.bindItem(info, position, payloads);

        // Reapplied after the parent bind so the card ends with its current playback styling.
        applySoundEffects(info);
    }

    /**
     * Matches by String.equals on the marker, so null entries never match and a null list gives
     * false.
     */
    boolean isContainEvent(List<Object> payloads, @NonNull String evt) {
        if(payloads != null) {
            for (Object payload : payloads) {
                if (evt.equals(payload)) {
                    return true;
                }
            }
        }

        return false;
    }

    boolean isSoundEvent(List<Object> objectList) {
        return isContainEvent(objectList, PresetItemAdapterEasyListen.SOUND_UPDATE_MARKER);
    }
}
