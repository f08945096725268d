/*
 * Shows the user's saved presets in a list or grid fed by MyMusicViewModel records, with a
 * progress view until the first update and an empty-state view when there are none. Each row is
 * bound by PresetViewHolder, which looks the preset up by id and, on tap, opens it, downloads it
 * or shows a preset popup, depending on premium, lock and purchase state. The row menu adds a
 * delete item whose menu order carries the preset id, and onContextItemSelected reads that id back
 * to delete on the worker thread, offer undo in a snackbar and schedule a purge. The mTimer field
 * is shared by delete and undo, so either one cancels a pending purge.
 */
package com.melvatia.drumpadmachine.activities.fragments;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvatia.drumpadmachine.DownloadingPresetPopup;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.PadsActivity;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.PresetPopup;
import com.melvatia.drumpadmachine.activities.models.MyMusicViewModel;
import com.melvatia.drumpadmachine.activities.models.MyMusicViewModelFactory;
import com.melvatia.drumpadmachine.storage.dto.MyMusicDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.ui.RecycleViewGridSpacingItemDecoration;
import com.melvatia.drumpadmachine.ui.RecycleViewMarginDecorator;
import com.google.android.material.snackbar.Snackbar;

import utils.AlertDialogs;
import utils.ViewInsets;

import analytics.Analytics;

import tasks.Worker;

import presets.PresetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentMyMusic extends Fragment {
    /**
     * Name handed to popBackStack with POP_BACK_STACK_INCLUSIVE by the header button; that pops
     * the entry with this name and everything above it, and pops nothing if no entry has this
     * name.
     */
    public static final String BACK_STACK = FragmentMyMusic.class.getSimpleName();
    RecyclerView mList;
    View mNavigator;
    View mMyMusicProgress = null;
    MyMusicViewModel mModel;
    private View mSnackAnchor;
    /**
     * Pending purge of deleted presets, or null when none is scheduled; set on the UI thread and
     * cancelled from both the UI thread and the worker (undo).
     */
    private Timer mTimer;
    /**
     * Whether the inflated layout contains this button decides both the grid-versus-list layout
     * and the extra record button.
     */
    private View mRecAddBtn2;

    public static FragmentMyMusic createInstance() {
        return new FragmentMyMusic();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The preset id arrives as the menu item's order, because showPresetMenu passes presetId
        // as the order argument when it adds this item.
        if (item.getItemId() == R.id.preset_item_delete_btn) {
            final PresetManager pm = DrumPadMachineApplication.getApplication().getPresetManager();
            final Worker w = DrumPadMachineApplication.getApplication().getWorker();
            final PresetInfoDTO dto = pm.getPreset(item.getOrder());
            // Returning false leaves the event unconsumed when the id no longer maps to a preset.
            if (dto == null) {
                return false;
            }
            // Deletion runs on the worker; the snackbar and timer steps are posted through mList
            // so they run on the UI thread.
            w.execute(() -> {
                if (pm.deletePreset(dto.getId())) {
                    Analytics.logEvent("preset_deleted", Analytics.Params.put("preset_id", "" + dto.getId()));
                    mList.post(() -> {
                        // Cancelling the earlier timer keeps one purge pending: deleting two
                        // presets 3 s apart cancels the first timer, so the purge runs 5 s after
                        // the second delete.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer.purge();
                            mTimer = null;
                        }
                        if (mModel != null) {
                            mModel.refresh();
                        }
                        final Snackbar snackbar =
                                Snackbar.make(mSnackAnchor, getString(R.string.dialog_preset_has_been_deleted_format, dto.getName()), Snackbar.LENGTH_LONG)
                                        .setAction(R.string.snack_undo, view -> w.execute(() -> {
                                            if (mTimer != null) {
                                                mTimer.cancel();
                                                mTimer.purge();
                                                mTimer = null;
                                            }
                                            // The model refreshes only if the restore reports
                                            // success.
                                            if (pm.restorePreset(dto.getId())) {
                                                if (mModel != null) {
                                                    mModel.refresh();
                                                }
                                            }
                                        }));
                        AlertDialogs.styleSnackbar(snackbar);
                        snackbar.show();
                        // Deleted presets are purged once the undo period has passed
                        mTimer = new Timer();
                        // The task runs after 5000 ms on the Timer's own background thread, not
                        // the UI thread, and fetches the PresetManager again rather than using pm.
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                DrumPadMachineApplication.getApplication().getPresetManager().purgeDeleted();
                            }
                        }, 5000);
                    });
                }
            });
            // The event counts as handled once the delete is queued, before its result is known.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mymusic, container, false);
        ((TextView) view.findViewById(R.id.textView)).setText(R.string.my_music);
        mNavigator = view.findViewById(R.id.navigator);
        final ImageView drawer_btn = (ImageView) view.findViewById(R.id.btnIcon);
        drawer_btn.setVisibility(View.VISIBLE);
        drawer_btn.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().popBackStack(BACK_STACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            }
        });
        mMyMusicProgress = view.findViewById(R.id.my_music_progress);
        if (mMyMusicProgress != null) {
            mMyMusicProgress.setVisibility(View.VISIBLE);
        }
        mList = (RecyclerView) view.findViewById(R.id.recview_mymusic);
        mSnackAnchor = view.findViewById(R.id.snackAnchor);
        // For non-premium sessions the snackbar anchor is lifted by the toolbar height; premium
        // sessions keep the layout's margin.
        if (!DrumPadMachineApplication.getApplication().getSessionSettings().isPremium()) {
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSnackAnchor.getLayoutParams();
            final Resources res = DrumPadMachineApplication.getApplication().getResources();
            lp.bottomMargin = res.getDimensionPixelSize(R.dimen.toolbar_height);
        }
        mRecAddBtn2 = view.findViewById(R.id.recBtn2);
        if (mRecAddBtn2 != null) {
            mRecAddBtn2.setOnClickListener(v -> {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Both session keys record that the pads screen was reached from this screen
                    // before the current preset is opened.
                    DrumPadMachineApplication.getApplication().getSessionSettings().putString("pre_selected", "mymusic");
                    DrumPadMachineApplication.getApplication().getSessionSettings().putString("pads", "mymusic");
                    PadsActivity.openCurrentPreset(activity, null);
                }
            });
        }
        mList.setNestedScrollingEnabled(false);
        final RecyclerView.LayoutManager layout;
        // Without the record button the rows form a vertical list with margins on three sides;
        // with it they form a grid whose column count comes from resources.
        if (mRecAddBtn2 == null) {
            layout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            final int margin = (int) getResources().getDimension(R.dimen.main_list_item_margin);
            RecycleViewMarginDecorator dec = new RecycleViewMarginDecorator(margin, margin, margin, 0, 1);
            mList.addItemDecoration(dec);
        } else {
            final int spanCount = getResources().getInteger(R.integer.mymusic_items_count);
            layout = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            final int margin = (int) getResources().getDimension(R.dimen.main_list_item_margin);
            // The true argument also spaces the outer edges of the grid, not only the gaps between
            // cells.
            RecycleViewGridSpacingItemDecoration dec = new RecycleViewGridSpacingItemDecoration(spanCount, margin, true);
            mList.addItemDecoration(dec);
        }
        mList.setLayoutManager(layout);
        mList.setHasFixedSize(true);
        ViewModelProvider vmp = ViewModelProviders.of(this, new MyMusicViewModelFactory());
        mModel = vmp.get(MyMusicViewModel.class);
        // The observer is bound to the view lifecycle, so it stops at onDestroyView; each
        // non-empty update builds a fresh adapter holding its own copy of the records.
        mModel.getRecords().observe(getViewLifecycleOwner(), records -> {
            if (mMyMusicProgress != null) {
                mMyMusicProgress.setVisibility(View.GONE);
            }
            if (records == null || records.size() == 0) {
                view.findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
                mList.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.empty_list).setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
                mList.setAdapter(new MyMusicAdapter(records));
            }
        });
        // onResume refreshes too, so on first display refresh is called twice.
        mModel.refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The model is disposed each time the view goes away, while onCreateView asks the provider
        // for the model again the next time.
        mModel.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        mModel.refresh();
        Analytics.logEvent("screen_opened", Analytics.Params.put("placement", "mymusic"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A translation Z of 100 draws this view above sibling views with lower elevation.
        ViewCompat.setTranslationZ(getView(), 100);
        ViewInsets.applyInsets(getView(), mNavigator, 0);
    }

    /**
     * Only rebinds existing rows and fetches no records; it does nothing before the view exists or
     * before the first non-empty update has set an adapter.
     */
    public void updatePresets() {
        if (mList != null && mList.getAdapter() != null) {
            mList.getAdapter().notifyDataSetChanged();
        }
    }

    class MyMusicAdapter extends RecyclerView.Adapter<PresetViewHolder> {
        /**
         * The adapter keeps its own list, so later changes to the list passed in do not alter the
         * count it reports.
         */
        private final List<MyMusicDTO> items = new ArrayList<>();

        public MyMusicAdapter(List<MyMusicDTO> records) {
            if (records != null) {
                items.addAll(records);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull PresetViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @NonNull
        @Override
        public PresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            return new PresetViewHolder(layoutInflater.inflate(R.layout.my_music_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class PresetViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView sizeLabel;
        ImageView menuButton;
        /**
         * Id from the last bind, read by showPresetMenu when the row menu opens.
         */
        private int presetId;

        public PresetViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.preset_cover_img);
            title = (TextView) view.findViewById(R.id.textView);
            sizeLabel = (TextView) view.findViewById(R.id.loop_size_label);
            menuButton = (ImageView) view.findViewById(R.id.btnIcon4);
        }

        private void onPresetClick(final PresetInfoDTO dto, View view) {
            DrumPadMachineApplication app = DrumPadMachineApplication.getApplication();
            app.getSessionSettings().putString("pre_selected", "mymusic");
            // lockedStore is true only for a non-premium session where the preset is neither
            // locked nor purchased; then the preset popup is shown, otherwise the preset is opened
            // or downloaded.
            final boolean lockedStore = !app.getSessionSettings().isPremium()
                    && !app.getPresetManager().isLocked(dto.getId())
                    && !app.getPresetManager().isPurchased(dto.getId());
            if (!lockedStore) {
                // An installed preset opens in the pads screen; otherwise the download popup is
                // shown and the id is queued for download.
                if (DrumPadMachineApplication.getApplication().getPresetManager().isInstalled(dto.getId())) {
                    DrumPadMachineApplication.getApplication().getSessionSettings().putString("pads", "mymusic");
                    PadsActivity.openPreset(title.getContext(), dto.getId(), false);
                } else {
                    DrumPadMachineApplication.getApplication().getSessionSettings().putString("downloads", "mymusic");
                    DownloadingPresetPopup.launch(getActivity(), dto.getId(), false, cover);
                    DrumPadMachineApplication.getApplication().getSessionSettings().queueDownload(dto.getId());
                }
            } else {
                PresetPopup.launch(getContext(), dto, cover);
            }
        }

        private void showPresetMenu(View view) {
            ContextWrapper wrapper = new ContextWrapper(getContext());
            wrapper.setTheme(R.style.AppTheme_AlertDialog);
            PopupMenu popup = new PopupMenu(wrapper, menuButton);
            final int size = DrumPadMachineApplication.getApplication().getPresetManager().getPresetSize(presetId);
            // Bytes become megabytes by dividing twice by 1024: 5,242,880 bytes gives 5.0.
            final float sizeMb = size / 1024f / 1024f;
            // Locale.US keeps a dot as the decimal mark whatever the device locale.
            final String label = String.format(Locale.US, getString(R.string.my_music_remove_format), sizeMb);
            // The preset id is stored as the item order, which onContextItemSelected reads back.
            popup.getMenu().add(Menu.NONE, R.id.preset_item_delete_btn, presetId, label);
            // The menu click goes to the fragment's onContextItemSelected, so popup and context
            // menus share the delete path.
            popup.setOnMenuItemClickListener(FragmentMyMusic.this::onContextItemSelected);
            popup.show();
        }

        public void bind(MyMusicDTO data) {
            PresetInfoDTO dto = DrumPadMachineApplication.getApplication().getPresetManager().getPreset(data.getId());
            if (dto != null) {
                AlertDialogs.loadPresetCover(dto, cover);
                itemView.setOnClickListener(view -> onPresetClick(dto, view));
            } else {
                // The listener is cleared because holders are recycled and could still carry a tap
                // handler from an earlier row.
                itemView.setOnClickListener(null);
            }
            title.setText(data.getTitle());
            presetId = data.getId();
            // Size and delete menu are shown only for a downloaded preset that is not downloading
            // and is not the current preset, so the current preset cannot be deleted from here.
            if (data.isDownloaded() && !DrumPadMachineApplication.getApplication().getPresetManager().isDownloading(presetId)
                    && presetId != DrumPadMachineApplication.getApplication().getPresetManager().getCurrentPresetId()) {
                sizeLabel.setVisibility(View.VISIBLE);
                sizeLabel.setText(String.format(Locale.US, getString(R.string.size_format), data.getSize() / 1024f / 1024f));
                menuButton.setVisibility(View.VISIBLE);
                menuButton.setOnClickListener(view -> showPresetMenu(view));
            } else {
                // INVISIBLE keeps the label's space in the row, while GONE removes the menu button
                // from the layout.
                sizeLabel.setVisibility(View.INVISIBLE);
                menuButton.setVisibility(View.GONE);
            }
        }
    }
}
