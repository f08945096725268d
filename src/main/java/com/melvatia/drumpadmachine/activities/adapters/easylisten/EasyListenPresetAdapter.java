/*
 * Adds audio previews to the preset card adapter: one shared playback object plays the preview of
 * a tapped card, and its events become partial row updates. startPreview stops the current
 * playback, records the new preset and starts it. The listener then maps each event back to the
 * row whose preset id matches the recorded preset. Row changes carry one of two payload markers,
 * so holders redraw either the sound state or only the progress bar. setPreviewPlayer must be
 * called before previews can play, and onClear detaches and stops the player.
 */
package com.melvatia.drumpadmachine.activities.adapters.easylisten;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.AppLogger;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.adapters.PresetCardAdapter;
import com.melvatia.drumpadmachine.soundengine.soundmanager.PreviewSoundManager;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import java.util.List;

import playback.MediaEventListener;
import playback.MediaPlayback;

public class EasyListenPresetAdapter<T extends EasyListenPresetHolder> extends PresetCardAdapter<T> {
  private static final String LOG_TAG = "e";

  private PresetInfoDTO previewPreset;
  protected MediaPlayback previewPlayer;
  public static String SOUND_UPDATE_MARKER = "PresetItemAdapterEasyListen.SOUND_UPDATE_MARKER";
  public static String SOUND_UPDATE_MARKER_PROGRESS = "PresetItemAdapterEasyListen.SOUND_UPDATE_MARKER_PROGRESS";

  public EasyListenPresetAdapter(String categoryName, List<PresetInfoDTO> presets,
      Class<T> holderClass, int presetCardLayoutId) {
    super(categoryName, presets, holderClass, presetCardLayoutId);
  }

  public EasyListenPresetAdapter(String categoryName, List presets,
      Class holderClass) {
    super(categoryName, presets, holderClass);
  }

  /**
   * Each callback finds its row through the preset recorded by the last startPreview, not through
   * anything the player reports.
   */
  private MediaEventListener mediaListener = new MediaEventListener() {
    @Override
    public void onProgress(long position, long total) {
      refreshProgressAt(getPreviewPreset());
    }

    @Override
    public void onError(int errorCode, boolean isPrepare) {
      AppLogger.warn(LOG_TAG, String.format("MediaManager return error code: %d", errorCode));

      // Only negative codes raised while preparing reach the user, and the message depends on
      // whether the network is available at that moment.
      if(errorCode < 0 && isPrepare) {
        int msgId;
        if(!AppHelpers.isNetworkAvailable(DrumPadMachineApplication.getInstance()))
        {
          msgId = R.string.soundPackDetailsLoadingErrorInternetConnectionMessage;
        }
        else
        {
          msgId = R.string.soundPackDetailsLoadingErrorUnexpectedMessage;
        }
        Toast.makeText(DrumPadMachineApplication.getInstance(), msgId, Toast.LENGTH_SHORT).show();
      }
    }

    @Override
    public void onComplete() {
      AppLogger.debug(LOG_TAG, "MediaManager completed");
      refreshPreviewRowOnComplete(getPreviewPreset());
    }

    @Override
    public void onPrepared() {
      AppLogger.debug(LOG_TAG, "MediaManager prepared");
      refreshPreviewRow(getPreviewPreset());
    }

    @Override
    public void onStart() {
      AppLogger.debug(LOG_TAG, "MediaManager starting preview");
      refreshPreviewRow(getPreviewPreset());
    }

    @Override
    public void onStop() {

      AppLogger.debug(LOG_TAG, "MediaManager stopped");
      refreshPreviewRow(getPreviewPreset());
    }
  };

  /**
   * Moves the shared listener from the previous player to the new one, so events from the old
   * player stop refreshing rows.
   */
  public void setPreviewPlayer(@NonNull MediaPlayback previewPlayer) {
    if(this.previewPlayer != null) {
      this.previewPlayer.removeListener(mediaListener);
    }

    this.previewPlayer = previewPlayer;
    this.previewPlayer.addListener(mediaListener);
  }

  public MediaPlayback getPreviewPlayer() {
    return previewPlayer;
  }

  protected void refreshPreviewRow(@Nullable PresetInfoDTO preset) {
    int position = indexOfPreset(preset);
    if(position >= 0) {
      notifyItemChanged(position, SOUND_UPDATE_MARKER);
    }
  }

  protected void refreshPreviewRowOnComplete(@Nullable PresetInfoDTO preset) {
    int position = indexOfPreset(preset);
    if(position >= 0) {
      notifyItemChanged(position, SOUND_UPDATE_MARKER);
    }
  }

  private void refreshProgressRow(int index) {
    notifyItemChanged(index, SOUND_UPDATE_MARKER_PROGRESS);
  }

  protected void refreshProgressAt(@Nullable PresetInfoDTO preset) {
    int index = indexOfPreset(preset);
    if(index < 0) {
      return;
    }
    if(null != recyclerView) {
      // Progress rows are refreshed through a posted task rather than inside the callback; when
      // recyclerView is null nothing is refreshed.
      recyclerView.post(() -> refreshProgressRow(index));
    }
  }

  /**
   * Matches by id, not by object identity, and returns -1 for null or an id that is not present.
   * Example: items with ids 4, 7 and 9 and a preset with id 7 give 1.
   */
  protected int indexOfPreset(@Nullable PresetInfoDTO preset) {
    if(preset != null) {
      for (int i = 0; i < items.size(); i++) {
        PresetInfoDTO presetDTO = items.get(i);
        if (presetDTO.getId() == preset.getId()) {
          return i;
        }
      }
    }
    return -1;
  }

  protected PresetInfoDTO getPreviewPreset() {
    return previewPreset;
  }

  public void startPreview(int index, PresetInfoDTO preset) {
    // An integer payload matches neither marker in the holder, so the tapped card gets a full
    // rebind.
    notifyItemChanged(index, index);

    if (previewPlayer != null) {
      try {
        // A pending play counts as active, so tapping a card while its preview is still preparing
        // stops it instead of restarting it.
        boolean isActive = previewPlayer.isPlaying() || previewPlayer.isPendingPlay();

        boolean isSame = isActive
            && previewPreset != null && previewPreset.getId() == preset.getId();

        if (isSame) {
          if (previewPlayer instanceof PreviewSoundManager) {
            ((PreviewSoundManager) previewPlayer).stopPreview();
          } else {
            previewPlayer.stop();
          }
        } else {
          previewPlayer.stop();
        }

        // The previously recorded row is redrawn after the stop so that it shows the inactive
        // state. For the same preset the method returns here, which makes a second tap a toggle.
        refreshPreviewRow(previewPreset);
        syncState();
        if(isSame) {
          return;
        }
        previewPlayer.start(new PreviewSoundManager.PreviewInfo(categoryName, preset));
        previewPreset = preset;
        refreshPreviewRow(preset);
        syncState();
      } catch (Exception e) {
        AppLogger.error(LOG_TAG, String.format("Can't start preview due reason: %s", e.getMessage()), e);
      }
    }
  }

  @Override
  public void onClear() {
    super.onClear();
    if(previewPlayer != null) {
      if(mediaListener != null) {
        previewPlayer.removeListener(mediaListener);
        mediaListener = null;
      }
      previewPlayer.stop();
      previewPlayer = null;
    }
  }
}
