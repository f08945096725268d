/*
 * Fills a library card from a PresetInfoDTO and handles taps on it. Every bind refreshes the price
 * indicator from PresetRepository; when payloads are present, the bind stops there. A full bind
 * also sets the title, author and image, highlights the background of the current preset, and
 * installs the click handler. A tap records the placement under three settings keys, hides the new
 * indicator and briefly disables the card. It then opens PadsActivity for a free or available
 * preset that is downloaded, starts a download for one that is not, and shows PresetPopup
 * otherwise.
 */
package com.melvatia.drumpadmachine.activities.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.ui.MediaUtils;

import com.melvatia.drumpadmachine.DownloadingPresetPopup;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.PadsActivity;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.PresetPopup;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.ui.AsyncImageView;

import presets.PresetRepository;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PresetCardItemHolder extends SelectableViewHolder<PresetInfoDTO> {
    protected TextView title;
    protected TextView author;
    protected AsyncImageView pic;
    protected View newIndicator;
    protected View priceIndicator;
    protected View picContainer;

    protected View root;
    /**
     * Re-enables clicks on the card. It is a single instance so removeCallbacks can cancel a
     * pending run.
     */
    protected Runnable rootCallback;

    protected PresetCardAdapter mAdapter;

    public PresetCardItemHolder(@NonNull View v, PresetCardAdapter adapter) {
        super(v, adapter);
        title = v.findViewById(R.id.title);
        author = v.findViewById(R.id.author);
        pic = v.findViewById(R.id.pic);
        newIndicator = v.findViewById(R.id.newIndicator);
        priceIndicator = v.findViewById(R.id.priceIndicator);
        picContainer = v.findViewById(R.id.picContainer);
        root = v;
        rootCallback = () -> {
            try {
                v.setClickable(true);
            } catch (Exception e) {
                //ignore
            }
        };

        mAdapter = adapter;
    }

    public void bindItem(final PresetInfoDTO preset, int position) {
        bindItem(preset, position, new ArrayList<>());
    }

    /**
     * Fetched from the application on each call rather than cached in the holder.
     */
    PresetRepository getPresetManager() {
        return DrumPadMachineApplication.getInstance().getSdkInitializer();
    }

    @Override
    public void bindItem(final PresetInfoDTO preset, int position, @NonNull List<Object> payloads) {
        super.bindItem(preset, position, payloads);
        int presetId = preset.getId();
        // Hidden when the preset is free or available, shown otherwise.
        priceIndicator.setVisibility(getPresetManager().isPresetFree(presetId)
                || getPresetManager().isPresetAvailable(presetId) ? View.GONE : View.VISIBLE);

        // A partial bind with payloads updates only the price badge and keeps the existing text,
        // image, background and listener.
        if (payloads != null && payloads.size() > 0) {
            return;
        }

        title.setText(preset.getName());
        author.setText(preset.getAuthor());

        MediaUtils.loadPresetImage(preset, pic);

        root.setBackgroundResource((presetId == getPresetManager().getCurrentPresetId()) ?
                R.drawable.list_selector_shaped_bg_pressed : R.drawable.bg_library_list_item);

        root.setOnClickListener(v -> {
            Context ctx = root.getContext();
            if (ctx != null) {

                DrumPadMachineApplication instance = DrumPadMachineApplication.getInstance();
                instance.getSettings().setPlacement("downloads", getPlacement());
                instance.getSettings().setPlacement("pre_selected", getPlacement());
                instance.getSettings().setPlacement("pads", getPlacement());

                newIndicator.setVisibility(View.GONE);

                // Block repeated taps for a short while
                root.setClickable(false);
                // Cancelling any pending re-enable before posting keeps one scheduled run, 755 ms
                // after the latest tap.
                root.removeCallbacks(rootCallback);
                root.postDelayed(rootCallback, 755);

                if (getPresetManager().isPresetAvailable(preset.getId()) || getPresetManager().isPresetFree(preset.getId())) {

                    if (getPresetManager().isDownloaded(preset.getId())) {
                        PadsActivity.start(ctx, preset, true);
                    } else {
                        DownloadingPresetPopup.startDownload(ctx, preset.getId(), true, pic);
                        // The last session id is recorded here only when a download starts.
                        DrumPadMachineApplication.getInstance().getSettings().setLastSessionId(preset.getId());
                    }

                } else {
                    PresetPopup.start(ctx, preset, pic);
                }
            }
        });
    }

    /**
     * Subclasses can override this to report a different placement.
     */
    protected String getPlacement() {
        return "library";
    }
}
