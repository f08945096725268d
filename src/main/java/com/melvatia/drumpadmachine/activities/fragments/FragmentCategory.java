/*
 * Shows the presets of one category in a grid. The category arrives as a serialized argument;
 * observeCategory gets a PresetsViewModel built from its title, and each emitted list replaces the
 * RecyclerView adapter. The adapter plays audio previews through a shared preview player and moves
 * on to the next preset that has one. A local broadcast refreshes the matching row. onCreateView
 * resets the settings transaction depth, onStart and onStop raise and lower it, and the preview
 * player is added as a settings listener in onCreateView and removed in onDestroyView.
 */
package com.melvatia.drumpadmachine.activities.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.melvatia.drumpadmachine.ui.RecycleViewGridSpacingItemDecoration;
import playback.MediaPlayback;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.ui.InsetsUtils;

import analytics.Analytics;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.adapters.PresetCardAdapter;
import com.melvatia.drumpadmachine.activities.adapters.easylisten.EasyListenPresetAdapter;
import com.melvatia.drumpadmachine.activities.adapters.easylisten.EasyListenPresetHolder;
import com.melvatia.drumpadmachine.activities.models.PresetsViewModel;
import com.melvatia.drumpadmachine.activities.models.PresetsViewModelFactory;
import com.melvatia.drumpadmachine.soundengine.soundmanager.PreviewSoundManager;
import com.melvatia.drumpadmachine.storage.dto.CategoryInfoDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import java.util.List;

public class FragmentCategory extends Fragment {
    public static final String TAG = FragmentCategory.class.getSimpleName();
    /**
     * Same string as TAG; onBackClick pops the back stack up to and including the entry with this
     * name.
     */
    public static final String BACK_STACK_TAG = FragmentCategory.class.getSimpleName();

    /**
     * Key used both in the arguments and in the saved instance state for the category.
     */
    private static final String KEY = "FragmentCategory.info";

    private CategoryInfoDTO category;
    private TextView label;
    private View backButton;
    /**
     * A single preview player is handed to every adapter that setupAdapter creates, so previews
     * keep one playback state across list updates.
     */
    private MediaPlayback previewController = new PreviewSoundManager();
    private PresetsViewModel viewModel;
    private CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerView recyclerView;
    private BroadcastReceiver infoChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before an adapter exists are ignored.
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                try {
                    int presetID = intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", -2);
                    int size = recyclerView.getAdapter().getItemCount();
                    // Scans linearly and refreshes only the first row whose preset id matches,
                    // passing the id as the change payload for a partial rebind.
                    PresetCardAdapter adapter = (PresetCardAdapter) recyclerView.getAdapter();
                    for (int i = 0; i < size; ++i) {
                        PresetInfoDTO item = adapter.getItem(i);
                        if (item.getId() == presetID) {
                            adapter.notifyItemChanged(i, presetID);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Ignore it
                }
            }

        }
    };

    @Keep
    public static class ItemHolder extends EasyListenPresetHolder {
        public ItemHolder(@NonNull View itemView, PresetAdapter dataAdapterDelegate) {
            super(itemView, dataAdapterDelegate);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the cover, equalizer background and
            // containers fill the grid cell instead of using the parent holder's sizes.
            pic.getLayoutParams().width = -1;
            pic.getLayoutParams().height = -1;
            mEqualizerBG.getLayoutParams().width = -1;
            mEqualizerBG.getLayoutParams().height = -1;
            root.getLayoutParams().width = -1;
            picContainer.getLayoutParams().width = -1;
        }

        /**
         * Identifies this screen as the "category" placement for the base holder.
         */
        @Override protected String getPlacement() {
            return "category";
        }
    }

    private class PresetAdapter extends EasyListenPresetAdapter<ItemHolder> {
        public PresetAdapter(String label, List<PresetInfoDTO> data, Class<ItemHolder> viewHolderClass) {
            super(label, data, viewHolderClass);
        }

        // After a preview finishes, continue with the next preset that has a preview
        @Override protected void refreshPreviewRowOnComplete(@Nullable PresetInfoDTO item) {
            // The position is taken before calling super. If the item is not in the list (index
            // -1), nothing more is played. Example: after position 5 finishes, if 6 has no preview
            // URLs and 7 has a second preview URL, preview 7 starts; if none follows, playback
            // stops.
            final int position = indexOfPreset(item);
            super.refreshPreviewRowOnComplete(item);
            if (position >= 0) {
                PresetInfoDTO nextPreset;

                for(int p = position + 1; p < getItemCount(); ++p) {
                    nextPreset = getItem(p);
                    if (!TextUtils.isEmpty(nextPreset.getAudioPreview1URL()) || !TextUtils.isEmpty(nextPreset.getAudioPreview2URL())) {
                        startPreview(p, nextPreset);
                        break;
                    }
                }
            }
        }
    }

    public static FragmentCategory newInstance(CategoryInfoDTO category) {
        Bundle args = new Bundle();
        args.putSerializable(KEY, category);
        FragmentCategory fragment = new FragmentCategory();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the previous card adapter before replacing it, once for every list the view model
     * emits.
     */
    private void setupAdapter(String label, List<PresetInfoDTO> data) {
        if (recyclerView.getAdapter() instanceof PresetCardAdapter) {
            ((PresetCardAdapter)recyclerView.getAdapter()).onClear();
        }
        PresetAdapter adapter = new PresetAdapter(label, data, ItemHolder.class);
        adapter.setPreviewPlayer(previewController);
        recyclerView.setAdapter(adapter);
    }

    private void onBackClick(View v) {
        FragmentActivity act = getActivity();
        if (act != null) {
            act.getSupportFragmentManager().popBackStack(BACK_STACK_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void observeCategory() {
        // The old view model is cleared by hand first. ViewModelProvider scoped to this fragment
        // returns the already stored PresetsViewModel when one exists, so the factory's title is
        // used only when none is stored.
        String categoryTitle = category.getTitle();
        if (viewModel != null) {
            viewModel.onCleared();
        }
        viewModel = new ViewModelProvider(this, new PresetsViewModelFactory(categoryTitle)).get(PresetsViewModel.class);
        // Observing with the view lifecycle owner ends the observation when the view is destroyed.
        viewModel.getPresets().observe(getViewLifecycleOwner(), data -> {
            setupAdapter(categoryTitle, data);
        });
    }

    /**
     * Called from onResume so the rows' preview state is brought back in line with the player.
     */
    public void refreshPreviews() {
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof PresetAdapter) {
                ((PresetAdapter) adapter).syncState();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category, container, false);

        label = v.findViewById(R.id.label);

        // Added in every onCreateView and removed in onDestroyView, keeping the pair balanced.
        DrumPadMachineApplication.getInstance().getSettings().addListener(previewController);

        backButton = v.findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClick);

        recyclerView = v.findViewById(R.id.list);

        // The grid and the spacing decoration use the same span count from resources, so the
        // padding lines up with the columns.
        int gridSpans = getResources().getInteger(R.integer.library_column_span);
        GridLayoutManager layoutManager = new GridLayoutManager(inflater.getContext(), gridSpans);
        RecycleViewGridSpacingItemDecoration spacingItemDecoration = new RecycleViewGridSpacingItemDecoration(gridSpans, (int) getResources().getDimension(R.dimen.bs_card_padding), true);
        recyclerView.addItemDecoration(spacingItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        // Item animations are off, so notifyItemChanged from the broadcast redraws rows without
        // animation.
        recyclerView.setItemAnimator(null);

        if (getArguments() != null) {
            // With arguments present, the title is shown, the list is observed and a
            // category_opened event is logged with the category title.
            category = (CategoryInfoDTO) getArguments().getSerializable(KEY);

            label.setText(category.getLocalizedTitle());
            observeCategory();
            Analytics.logEvent("category_opened",Analytics.EventParam.of("category", category.getTitle()));
        }

        // Registered on every view creation and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(DrumPadMachineApplication.getInstance()).registerReceiver(infoChangedReceiver, new IntentFilter("com.melvatia.drumpadmachine.info_cahnged"));

        Analytics.logEvent("screen_opened",Analytics.EventParam.of("placement", "category"));
        // Reset here, then onStart increments it and onStop decrements it.
        DrumPadMachineApplication.getInstance().getSettings().resetTransactionDepth();

        return v;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(DrumPadMachineApplication.getInstance()).unregisterReceiver(infoChangedReceiver);
        viewModel.onCleared();
        disposables.dispose();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof PresetCardAdapter) {
            ((PresetCardAdapter)adapter).onClear();
        }
        DrumPadMachineApplication.getInstance().getSettings().removeListener(previewController);
        // Stops any preview still playing once the view is gone.
        previewController.stop();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPreviews();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The category is saved only after the label has been filled, that is, after a category
        // was loaded.
        if (label != null && !TextUtils.isEmpty(label.getText())) {
            outState.putSerializable(KEY, category);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DrumPadMachineApplication.getInstance().getSettings().incrementTransactionDepth();
    }

    @Override
    public void onStop() {
        super.onStop();
        DrumPadMachineApplication.getInstance().getSettings().decrementTransactionDepth();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Raises the fragment's view 100 units on the Z axis so it draws above sibling views.
        ViewCompat.setTranslationZ(getView(), 100);
        // Offsets the navigation bar by the top inset.
        InsetsUtils.applyTopMarginInset(getView(), getView().findViewById(R.id.navigation), 0);
    }

    @Override public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // On restore, the category is re-read if it was saved, and observeCategory runs again even
        // when the category came only from the arguments.
        if (savedInstanceState != null) {
            if (label != null && savedInstanceState.containsKey(KEY)) {
                category = (CategoryInfoDTO) savedInstanceState.getSerializable(KEY);
                label.setText(category.getLocalizedTitle());
            }

            observeCategory();
        }
    }
}
