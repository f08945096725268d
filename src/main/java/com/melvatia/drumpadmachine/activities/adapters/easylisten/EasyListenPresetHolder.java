/*
 * Binds one preset card and keeps its preview visuals in step with the adapter's shared player:
 * the play/stop button with its progress bar, an animated level meter, and a scaled, padded and
 * highlighted card while active. bindItem reads the payloads the adapter sends. A progress marker
 * redraws only the progress bar, and a sound or selection-sync marker redraws only the active
 * state. Any other payload, or none, runs the parent's full bind followed by the sound state. A
 * card is current when the player's current item is a preview entry whose preset id equals the
 * card's.
 */
package com.melvatia.drumpadmachine.activities.adapters.easylisten;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.ui.AppLogger;
import app.ui.MediaUtils;

import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.ui.VuMeterView;
import com.melvatia.drumpadmachine.activities.adapters.PresetCardItemHolder;
import com.melvatia.drumpadmachine.soundengine.soundmanager.PreviewSoundManager;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import playback.MediaPlayback;

public class EasyListenPresetHolder extends PresetCardItemHolder {

  protected final static String TAG = "c";

  protected static final float DEFAULT_SCALE = 1.0f;
  /**
   * Active cards are drawn 8% larger than normal.
   */
  protected static final float SELECTED_SCALE = 1.08f;
  private static final int SELECTED_PADDING = 5;
  protected EasyListenButton previewIndicator;
  protected VuMeterView mEqualizer;
  protected View mEqualizerBG;

  public EasyListenPresetHolder(@NonNull View itemView,
      EasyListenPresetAdapter mPresetAdapter) {
    super(itemView, mPresetAdapter);
    previewIndicator = itemView.findViewById(R.id.previewIndicator);
    mEqualizer = itemView.findViewById(R.id.equalizer);
    mEqualizerBG = itemView.findViewById(R.id.equalizerBG);
  }

  protected void applyActive() {
    mEqualizer.setVisibility(View.VISIBLE);
    mEqualizerBG.setVisibility(View.VISIBLE);
    root.setScaleX(SELECTED_SCALE);
    root.setScaleY(SELECTED_SCALE);
    int padding = MediaUtils.dpToPx(SELECTED_PADDING, root.getContext());
    title.setPadding(padding, 0, padding, 0);
    author.setPadding(padding, 0, padding, 0);
    root.setBackgroundResource(R.drawable.bg_item_selected);
    root.setClipToOutline(true);
  }

  /**
   * Resets everything applyActive sets, as well as the indicator's icon and progress state,
   * because holders are reused for other rows.
   */
  protected void applyInactive() {
    mEqualizer.setVisibility(View.GONE);
    mEqualizerBG.setVisibility(View.GONE);
    previewIndicator.setIconRes(R.drawable.ic_cover_icon_play);
    previewIndicator.setProgressVisible(false);
    previewIndicator.setIndeterminate(false);
    mEqualizer.stopAnimation(false);
    root.setScaleX(DEFAULT_SCALE);
    root.setScaleY(DEFAULT_SCALE);
    title.setPadding(0,0,0,0);
    author.setPadding(0,0,0, 0);
    root.setBackground(null);
    root.setClipToOutline(false);
  }

  protected void applyProgress(PresetInfoDTO presetInfo) {
    MediaPlayback player = ((EasyListenPresetAdapter)mAdapter).getPreviewPlayer();
    // Progress is shown only while this card's preset is actually playing; while it is preparing,
    // or on any other card, the bar is hidden and zeroed.
    boolean isCurrentSelected = player != null &&
        player.getCurrentItem() instanceof PreviewSoundManager.PreviewInfo
        && ((PreviewSoundManager.PreviewInfo)player.getCurrentItem()).Info.getId() == presetInfo.getId();
    if(isCurrentSelected && player.isPlaying()) {
      previewIndicator.setProgressVisible(true);
      // Duration and position are narrowed from long to int before they are passed to the bar.
      previewIndicator.setMax((int) player.getDuration());
      previewIndicator.setProgress((int) player.getCurrentPosition());
    } else {
      previewIndicator.setProgressVisible(false);
      previewIndicator.setMax(0);
      previewIndicator.setProgress(0);
    }
  }

  protected void applySoundEffects(PresetInfoDTO presetInfo) {
    MediaPlayback player = ((EasyListenPresetAdapter)mAdapter).getPreviewPlayer();
    boolean isCurrentSelected = player != null &&
        player.getCurrentItem() instanceof PreviewSoundManager.PreviewInfo &&
        ((PreviewSoundManager.PreviewInfo)player.getCurrentItem()).Info.getId() == presetInfo.getId();

    boolean isPlaying = isCurrentSelected && player.isPlaying();
    boolean isPreparing = isCurrentSelected && player.isPendingPlay();

    if(isPlaying || isPreparing) {
      applyActive();
    } else {
      applyInactive();
    }

    // Preparing is checked first and shows an indeterminate bar, the stop icon and a still meter.
    if(isPreparing) {
      previewIndicator.setProgressVisible(true);
      previewIndicator.setIndeterminate(true);
      previewIndicator.setIconRes(R.drawable.ic_cover_icon_stop);
      mEqualizer.stopAnimation(false);
    } else if(isPlaying) {
      previewIndicator.setIconRes(R.drawable.ic_cover_icon_stop);
      previewIndicator.setProgressVisible(true);
      previewIndicator.setIndeterminate(false);
      previewIndicator.setMax((int) player.getDuration());
      previewIndicator.setProgress((int) player.getCurrentPosition());
      // Example: a tempo of 120 gives a meter speed of 12.
      mEqualizer.setSpeed(presetInfo.getTempo() / 10);
      mEqualizer.startAnimation(true);
    }
  }

  /**
   * A working copy of the payloads, so handled markers can be removed without touching the list
   * that was passed in.
   */
  ArrayList<Object> targets = new ArrayList<>();

  @Override
  public void bindItem(PresetInfoDTO item, final int itemPosition, @NonNull List<Object> payloads) {
    targets.clear();
    targets.addAll(payloads);
    AppLogger.verbose(TAG, String.format(
        Locale.US,"bindItem called for presetId=%d and position=%d with args: %s",
        item.getId(), itemPosition, payloads.toString()));
    // A bind that carries only the progress marker ends here once that marker is removed; any
    // other markers fall through to the checks below.
    if(isContainEvent(targets, EasyListenPresetAdapter.SOUND_UPDATE_MARKER_PROGRESS)) {
      AppLogger.verbose(TAG,"bind conatin SOUND_UPDATE_MARKER_PROGRESS event, just update progress");
      applyProgress(item);
      // optimization, that needed for not updating PresetCardItemHolder:
      // on first ensure that bind was called with SOUND_UPDATE_MARKER_PROGRESS, just
      // delegate update call to us and break;
      targets.remove(EasyListenPresetAdapter.SOUND_UPDATE_MARKER_PROGRESS);
      if(targets.isEmpty()) {
        return;
      }
    }
    // sound update and selection sync events only refresh the sound state of the card
    if( isSoundEvent(payloads) || isContainEvent(payloads, "SelectableItemAdapter.syncMarker") ) {
      applySoundEffects(item);
      // The cover is forced opaque and visible because this path can return before the parent's
      // bind runs.
      if(pic.getAlpha() < 0.0001) {
        pic.setAlpha(1.0f);
      }
      if(pic.getVisibility() == View.GONE || pic.getVisibility() == View.INVISIBLE) {
        pic.setVisibility(View.VISIBLE);
      }
      // delegate update call to us and break;
      targets.remove("SelectableItemAdapter.syncMarker");
      targets.remove(EasyListenPresetAdapter.SOUND_UPDATE_MARKER);
      if(targets.isEmpty()) {
        return;
      }
    }

    // The button is hidden for presets without a first preview URL. The click handler captures
    // this bind's position and item, so it is set again on each full bind.
    previewIndicator.setVisibility(TextUtils.isEmpty(item.getAudioPreview1URL())?View.GONE: View.VISIBLE);
    previewIndicator.setOnClickListener((view)->{
      if(mAdapter instanceof EasyListenPresetAdapter) {
        ((EasyListenPresetAdapter) mAdapter).startPreview(itemPosition, item);
      }
    });
    // The parent receives the original payload list, not the trimmed copy.
    super.bindItem(item, itemPosition, payloads);
    applySoundEffects(item);
  }

  /**
   * check event list content some event
   * @param events sequence of events, can be calles as markers, that could be processed individually
   * @param event event to search in events
   * @return true if event belongs to events, false in opposite case
   */
  boolean isContainEvent(List<Object> events, @NonNull String event) {
    // Compares with equals on the marker string, so a null list or null entries give false.
    if(events != null) {
      for (Object payload : events) {
        if(event.equals(payload)) {
          return true;
        }
      }
    }
    return false;
  }

  boolean isSoundEvent(List<Object> payloads) {
    return isContainEvent(payloads, EasyListenPresetAdapter.SOUND_UPDATE_MARKER);
  }
}
