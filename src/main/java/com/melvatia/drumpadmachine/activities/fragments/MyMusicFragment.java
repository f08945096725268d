/*
 * Lists the user's recently played presets from MyMusicViewModel in a grid or a list and lets the
 * user open, download or remove each one. onCreateView builds the RecyclerView, observes the view
 * model's LiveData and starts a load; onResume loads again. Each emission goes to showPresets,
 * which replaces the adapter. Removal runs off the UI thread: the context menu carries the preset
 * id in the menu item's order slot, and removePreset moves that preset to trash. A snackbar posted
 * to the UI thread then offers undo while a 5-second Timer waits to run the SDK cleanup.
 * removeTimer is the state shared by these steps, and undo cancels it before restoring the preset
 * on the background executor.
 */
package com.melvatia.drumpadmachine.activities.fragments;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import executors.BackgroundExecutor;

import app.ui.InsetsUtils;
import app.ui.MediaUtils;

import com.melvatia.drumpadmachine.ui.RecycleViewGridSpacingItemDecoration;
import com.melvatia.drumpadmachine.ui.RecycleViewMarginDecorator;

import com.melvatia.drumpadmachine.DownloadingPresetPopup;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.PadsActivity;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.PresetPopup;
import com.melvatia.drumpadmachine.activities.models.MyMusicViewModel;
import com.melvatia.drumpadmachine.activities.models.MyMusicViewModelFactory;
import com.melvatia.drumpadmachine.storage.dto.MyMusicDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.lorrafen.ads.AdsManagerImpl;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import presets.PresetRepository;

public class MyMusicFragment extends Fragment {
    /**
     * Back pops the back stack up to and including the entry with this name.
     */
    public static final String backStackName = MyMusicFragment.class.getSimpleName();
    RecyclerView recyclerView;

    private View coordinatorLayout;
    private View addRecordsButton;
    /**
     * Pending cleanup timer for the latest removal. At most one exists, because each new removal
     * and each undo cancels the previous timer first.
     */
    private Timer removeTimer;
    MyMusicViewModel viewModel;
    View progressView = null;

    public static MyMusicFragment newInstance() {
        return new MyMusicFragment();
    }

    /**
     * Runs on the background executor when undo is pressed. onUndoClicked has already cancelled
     * the timer on the UI thread, stopping the pending commit so the preset can still be restored;
     * the list reloads only if the restore succeeded.
     */
    private void finalizeRemoval(PresetRepository presetRepository, PresetInfoDTO presetInfo) {
        if (presetRepository.restoreFromTrash(presetInfo.getId())) {
            if(viewModel != null) {
                viewModel.loadMyMusic();
            }
        }
    }

    /**
     * purge drops the cancelled task from the timer's queue. Clearing the field means a later
     * removal starts a new Timer instead of reusing a cancelled one.
     */
    private void onUndoClicked(BackgroundExecutor backgroundExecutor, PresetRepository presetRepository, PresetInfoDTO presetInfo, View v) {
        if (removeTimer != null) {
            removeTimer.cancel();
            removeTimer.purge();
            removeTimer = null;
        }
        backgroundExecutor.execute(() -> finalizeRemoval(presetRepository, presetInfo));
    }

    /**
     * Runs on the UI thread via recyclerView.post. An earlier removal's timer is cancelled, so its
     * cleanup is dropped and only the new timer's cleanup will run. The list reloads before the
     * snackbar so the trashed preset is already gone when the message appears.
     */
    private void showRemovedSnackbar(PresetInfoDTO presetInfo, BackgroundExecutor backgroundExecutor, PresetRepository presetRepository) {
        if (removeTimer != null) {
            removeTimer.cancel();
            removeTimer.purge();
            removeTimer = null;
        }
        if(viewModel != null) {
            viewModel.loadMyMusic();
        }
        Snackbar sb = Snackbar.make(coordinatorLayout, getString(R.string.remove_pack_title, presetInfo.getName()), Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, v -> onUndoClicked(backgroundExecutor, presetRepository, presetInfo, v));
        MediaUtils.styleSnackbar(sb);
        sb.show();
        // Commit the removal once the undo period is over
        removeTimer = new Timer();
        // The task runs on the Timer's own thread after 5000 ms, not on the UI thread. If undo
        // cancels the timer first, cleanUp is not called for this removal.
        removeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DrumPadMachineApplication.getInstance().getSdkInitializer().cleanUp();
            }
        }, 5000);
    }

    /**
     * Called on the background executor. The analytics event and the snackbar happen only when
     * moveToTrash reports success, and the snackbar work is posted back to the UI thread through
     * recyclerView.
     */
    private void removePreset(PresetRepository presetRepository, PresetInfoDTO presetInfo, BackgroundExecutor backgroundExecutor) {
        if (presetRepository.moveToTrash(presetInfo.getId())) {
            Analytics.logEvent("preset_deleted",
                    Analytics.EventParam.of("preset_id", "" + presetInfo.getId()));
            recyclerView.post(() -> showRemovedSnackbar(presetInfo, backgroundExecutor, presetRepository));
        }
    }

    private void onBackClicked(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.getSupportFragmentManager().popBackStack(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Records "mymusic" as the placement for both the pre-selection and pads screens, then opens
     * pads with the current preset. Nothing happens when the fragment has no activity.
     */
    private void onAddRecordsClicked(View v) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {

            DrumPadMachineApplication.getInstance().getSettings().setPlacement("pre_selected", "mymusic");
            DrumPadMachineApplication.getInstance().getSettings().setPlacement("pads", "mymusic");

            PadsActivity.startWithCurrentPreset(activity, null);
        }
    }

    /**
     * A null or empty list shows the empty label and hides the list. Otherwise a new adapter
     * copies the list, so later changes to the emitted list do not reach the screen.
     */
    private void showPresets(View rootView, List<MyMusicDTO> myMusic) {
        if (progressView != null)
            progressView.setVisibility(View.GONE);

        if (myMusic == null || myMusic.size() == 0) {
            rootView.findViewById(R.id.empty_list_label).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.empty_list_label).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new MyMusicAdapter(myMusic));
        }
    }

    /**
     * Holds one row's views. bind sets presetId and showContextMenu reads it, so the menu always
     * targets the preset last bound to this holder.
     */
    class MyMusicViewHolder extends RecyclerView.ViewHolder {

        ImageView picView;
        TextView titleView;
        TextView dateView;
        ImageView contextMenuView;
        private int presetId;

        public MyMusicViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.pic);
            titleView = itemView.findViewById(R.id.label);
            dateView = itemView.findViewById(R.id.date);
            contextMenuView = itemView.findViewById(R.id.context_menu);

        }

        /**
         * Checks access first: billing available, a free preset or an available preset. With
         * access, a downloaded preset opens pads and one not yet downloaded shows the download
         * popup. Without access, the preset popup opens instead.
         */
        private void onItemClicked(PresetInfoDTO preset, View v) {
            final DrumPadMachineApplication app = DrumPadMachineApplication.getInstance();
            app.getSettings().setPlacement("pre_selected", "mymusic");

            if (app.getSettings().isBillingAvailable() || app.getSdkInitializer().isPresetFree(preset.getId()) || app.getSdkInitializer().isPresetAvailable(preset.getId())) {
                if (DrumPadMachineApplication.getInstance().getSdkInitializer().isDownloaded(preset.getId())) {
                    DrumPadMachineApplication.getInstance().getSettings().setPlacement("pads", "mymusic");

                    PadsActivity.start(titleView.getContext(), preset.getId(), false);
                } else {
                    DrumPadMachineApplication.getInstance().getSettings().setPlacement("downloads", "mymusic");

                    DownloadingPresetPopup.show(getActivity(), preset.getId(), false, picView);
                    // A second placement is stored under the preset id as its key, after the
                    // download popup is shown.
                    DrumPadMachineApplication.getInstance().getSettings().setPlacement(String.valueOf(preset.getId()), "mymusic");
                }
            } else {
                PresetPopup.start(getContext(), preset, picView);
            }
        }

        private void showContextMenu(View v) {
            final ContextWrapper contextWrapper = new ContextThemeWrapper(getContext(), R.style.popupMenuStyle);
            final PopupMenu popupMenu = new PopupMenu(contextWrapper, contextMenuView);
            // Pack size is divided by 1024 twice, so 5,242,880 gives 5.0. Locale.US keeps the
            // decimal separator a dot.
            final String title = String.format(Locale.US, getString(R.string.remove_pack), DrumPadMachineApplication.getInstance().getSdkInitializer().getPackSize(presetId) / 1024f / 1024f);
            // The preset id goes into the item's order argument; onContextItemSelected reads it
            // back with getOrder() to know which preset to remove.
            popupMenu.getMenu().add(0, R.id.menu_remove, presetId, title);
            // Menu clicks are routed straight into the fragment's onContextItemSelected rather
            // than through a registered context menu.
            popupMenu.setOnMenuItemClickListener(MyMusicFragment.this::onContextItemSelected);
            popupMenu.show();
        }

        public void bind(MyMusicDTO item) {
            // When the preset info is null the row is not clickable, but the title and menu still
            // come from the MyMusicDTO.
            final PresetInfoDTO preset = DrumPadMachineApplication.getInstance().getSdkInitializer().getPresetInfo(item.getId());
            if (preset != null) {
                MediaUtils.loadPresetImage(preset, picView);
                itemView.setOnClickListener(view -> onItemClicked(preset, view));
            } else {
                // Clears any click listener left over from the item this recycled holder showed
                // before.
                itemView.setOnClickListener(null);
            }
            titleView.setText(item.getTitle());
            presetId = item.getId();
            // Presets that are not downloaded, are internal, or are the currently loaded preset
            // get no size label and no remove menu, so they cannot be removed from here.
            if (!item.isDownloaded() || DrumPadMachineApplication.getInstance().getSdkInitializer().isInternalPreset(presetId) || presetId == DrumPadMachineApplication.getInstance().getSdkInitializer().getCurrentPresetId()) {
                dateView.setVisibility(View.INVISIBLE);
                contextMenuView.setVisibility(View.GONE);
            } else {
                dateView.setVisibility(View.VISIBLE);
                // Same conversion as the menu title: item size divided by 1024 twice, e.g.
                // 10,485,760 gives 10.0.
                dateView.setText(String.format(Locale.US, getString(R.string.downloaded_x_mb), item.getSize() / 1024f / 1024f));
                contextMenuView.setVisibility(View.VISIBLE);
                contextMenuView.setOnClickListener(this::showContextMenu);
            }
        }
    }

    class MyMusicAdapter extends RecyclerView.Adapter<MyMusicFragment.MyMusicViewHolder> {

        /**
         * The adapter's own copy of the presets; it stays empty when the constructor receives
         * null.
         */
        private final List<MyMusicDTO> items = new ArrayList<>();


        public MyMusicAdapter(List<MyMusicDTO> presets) {
            if (presets != null)
                items.addAll(presets);
        }

        @Override
        public void onBindViewHolder(@NonNull MyMusicFragment.MyMusicViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @NonNull
        @Override
        public MyMusicFragment.MyMusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_mymusic_item, parent, false);
            return new MyMusicFragment.MyMusicViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    View navigationView;


    /**
     * Returns false when the order slot holds no known preset id. Otherwise removal is queued on
     * the background executor and the click counts as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_remove) {
            final PresetRepository presetRepository = DrumPadMachineApplication.getInstance().getSdkInitializer();
            final BackgroundExecutor backgroundExecutor = DrumPadMachineApplication.getInstance().getBackgroundExecutor();
            final PresetInfoDTO presetInfo = presetRepository.getPresetInfo(item.getOrder());
            if (presetInfo == null)
                return false;

            backgroundExecutor.execute(() -> removePreset(presetRepository, presetInfo, backgroundExecutor));
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_my_music, container, false);
        final TextView label = view.findViewById(R.id.label);
        label.setText(R.string.recentlyPlayed);

        navigationView = view.findViewById(R.id.navigation);
        final ImageView backButton = view.findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> onBackClicked(v));

        progressView = view.findViewById(R.id.my_music_progress);
        if (progressView != null)
            progressView.setVisibility(View.VISIBLE);

        recyclerView = view.findViewById(R.id.list);
        coordinatorLayout = view.findViewById(R.id.myCoordinatorLayout);

        // Without billing, the bottom margin is set to the ads height so the list ends above the
        // ad area.
        if (!DrumPadMachineApplication.getInstance().getSettings().isBillingAvailable()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) coordinatorLayout.getLayoutParams();
            params.bottomMargin = AdsManagerImpl.getInstance().getHeight();
        }

        addRecordsButton = view.findViewById(R.id.add_records2);
        if (addRecordsButton != null) {
            addRecordsButton.setOnClickListener(v -> onAddRecordsClicked(v));
        }


        recyclerView.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager layoutManager;

        // Whether the inflated layout has the add-records button decides the layout: a grid with
        // spacing when present, otherwise a vertical list with margin decoration.
        if (addRecordsButton != null) {
            int columns = getResources().getInteger(R.integer.library_column_span);
            layoutManager = new GridLayoutManager(getContext(), columns, GridLayoutManager.VERTICAL, false);
            RecycleViewGridSpacingItemDecoration itemDecoration = new RecycleViewGridSpacingItemDecoration(columns, (int) getResources().getDimension(R.dimen.bs_card_padding), true);

            recyclerView.addItemDecoration(itemDecoration);
        }
        else {
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            final int padding       = (int) getResources().getDimension(R.dimen.bs_card_padding);
            RecycleViewMarginDecorator itemDecoration = new RecycleViewMarginDecorator(padding, padding, padding, 0, 1);
            recyclerView.addItemDecoration(itemDecoration);
        }


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);


        // Scoped to this fragment, so the same view model instance is returned when the view is
        // recreated while the fragment lives.
        viewModel = new ViewModelProvider(this, new MyMusicViewModelFactory()).get(MyMusicViewModel.class);
        // Observing with the view lifecycle owner stops updates after onDestroyView, so
        // showPresets is not called for a destroyed view.
        viewModel.getMyMusic().observe(getViewLifecycleOwner(), myMusicDTOS -> {
            showPresets(view, myMusicDTOS);
        });

        // onResume loads again right after, so the first open triggers two loads.
        viewModel.loadMyMusic();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called on every view teardown, not only when the fragment itself is finally destroyed.
        viewModel.onCleared();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.loadMyMusic();

        Analytics.logEvent("screen_opened",
                Analytics.EventParam.of("placement", "mymusic")
        );
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.setTranslationZ(getView(), 100);
        // Uses the navigationView saved in onCreateView to apply the top inset.
        InsetsUtils.applyTopMarginInset(getView(), navigationView, 0);
    }
}
