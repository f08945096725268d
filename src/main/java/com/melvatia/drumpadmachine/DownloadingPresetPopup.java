/*
 * show starts this screen with the preset id and the open flag in the intent. onCreate looks the
 * preset up and then either reports failure at once or hands the preset to the download dialog,
 * whose result comes back through onDownloadResult. That callback sends the local broadcast and
 * finishes, so the screen ends after its first result.
 */
package com.melvatia.drumpadmachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvatia.drumpadmachine.activities.fragments.DownloadingDialogFragment;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

/**
 * A see-through screen that downloads a preset by id in the DownloadingDialogFragment and announces the
 * result with the "load-preset" broadcast (preset id, resultSuccess), which the main screen and the lesson
 * screen wait for.
 */
public class DownloadingPresetPopup extends FragmentActivity implements DownloadingDialogFragment.DownloadResultListener {
    public static final String ACTION_PRESET_LOADED = "com.melvatia.drumpadmachine.load-preset";
    public static final String EXTRA_PRESET_ID = "com.melvatia.drumpadmachine.extra_preset_id";
    private static final String EXTRA_OPEN = "DownloadingPresetPopup.open";

    public static void show(Context context, int presetId, boolean open) {
        show(context, presetId, open, null);
    }

    /** sourceView: the view the popup grows from (the cover that was tapped); may be null. */
    public static void show(Context context, int presetId, boolean open, @Nullable View sourceView) {
        Intent intent = new Intent(context, DownloadingPresetPopup.class)
                .putExtra(EXTRA_PRESET_ID, presetId)
                .putExtra(EXTRA_OPEN, open);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Does the same as show.
     */
    public static void startDownload(Context context, int presetId, boolean open, @Nullable View sourceView) {
        show(context, presetId, open, sourceView);
    }

    /**
     * Does the same as show.
     */
    public static void launch(Context context, int presetId, boolean open, @Nullable View sourceView) {
        show(context, presetId, open, sourceView);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is -1 when the intent carries no preset id.
        int presetId = getIntent().getIntExtra(EXTRA_PRESET_ID, -1);
        PresetInfoDTO preset = DrumPadMachineApplication.getInstance().getSdkInitializer().getPresetInfo(presetId);
        // An unknown preset sends a failed result right away and finishes without showing the
        // dialog.
        if (preset == null) {
            onDownloadResult(presetId, false);
        } else if (savedInstanceState == null) {
            DownloadingDialogFragment.show2(this, preset);
        }
    }

    @Override
    public void onDownloadResult(int presetID, boolean result) {
        // Receivers read the preset id under EXTRA_PRESET_ID and the outcome under the plain key
        // resultSuccess.
        Intent intent = new Intent(ACTION_PRESET_LOADED)
                .putExtra(EXTRA_PRESET_ID, presetID)
                .putExtra("resultSuccess", result);
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
