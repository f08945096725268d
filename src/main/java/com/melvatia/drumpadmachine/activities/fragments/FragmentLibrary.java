/*
 * Shows the library screen: a vertical list of category sections, each a horizontal, snapping row
 * of presets with audio previews, under a paged banner area whose scroll position dims the status
 * bar. Categories come from CategoriesViewModel, and each row fetches its presets into its own
 * PresetAdapter. A progress bar is polled away only once every row reports loaded. All rows share
 * one preview player and one delayed preview task, so only one preview plays at a time. Broadcast
 * receivers, Rx subscriptions and the LiveData observer are attached in onStart and dropped in
 * onStop, while the banner config is cached statically and reapplied on resume and on premium
 * changes.
 */
package com.melvatia.drumpadmachine.activities.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.MainActivityDPM;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.adapters.CenterSnapHelper;
import com.melvatia.drumpadmachine.activities.adapters.PresetCardAdapter;
import com.melvatia.drumpadmachine.activities.adapters.easylisten.EasyListenPresetAdapter;
import com.melvatia.drumpadmachine.activities.adapters.easylisten.EasyListenPresetHolder;
import com.melvatia.drumpadmachine.activities.models.CategoriesViewModel;
import com.melvatia.drumpadmachine.activities.models.CategoriesViewModelFactory;
import com.melvatia.drumpadmachine.banners.TopBannerViewPager;
import com.melvatia.drumpadmachine.soundengine.soundmanager.PreviewSoundManager;
import com.melvatia.drumpadmachine.storage.dto.BannerInfoDTO;
import com.melvatia.drumpadmachine.storage.dto.BannerInfoListDTO;
import com.melvatia.drumpadmachine.storage.dto.CategoryInfoDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.ui.LinearListView;
import com.rd.PageIndicatorView;

import banner2.BannerPagerAdapter;
import analytics.Analytics;
import app.ui.AppLogger;
import app.ui.InsetsUtils;
import app.ui.MediaUtils;
import com.melvatia.drumpadmachine.ui.RecycleViewMarginDecorator;
import playback.MediaPlayback;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentLibrary extends Fragment {
    private static final String TAG = FragmentLibrary.class.getSimpleName();
    /**
     * Vertical container of category sections; its adapter is always a CategoryAdapter once
     * categories arrive, and most refresh paths walk its children to reach each row's
     * RecyclerView.
     */
    LinearListView sectionList;
    CategoriesViewModel viewModel;
    ProgressBar progressBar;
    private View bannersContainer;
    private View rootView;
    private NestedScrollView scrollView;
    /**
     * One player shared by every PresetAdapter row (see loadPresets), so starting a preview in one
     * category stops the preview in any other. It is added as a settings listener in onCreateView
     * and removed in onDestroyView.
     */
    MediaPlayback soundManager = new PreviewSoundManager();
    /**
     * One instance reused by all rows; onItemSelected overwrites its fields before posting it, so
     * only the most recent selection's preview can fire.
     */
    PreviewRunnable previewRunnable = new PreviewRunnable();
    /**
     * Handles the info_cahnged broadcast by refreshing only the row items whose id matches the
     * broadcast preset id; -2 is used when the extra is absent, so no real preset matches.
     */
    private BroadcastReceiver infoChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.debug(TAG, "Intent for banner changed received");
            intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", -2);
            final LinearListView listView = sectionList;
            // The list or adapter is null before categories are applied and after teardown. Any
            // failure, including a wrong adapter type, is swallowed so a late broadcast cannot
            // crash the screen.
            if (!(listView == null || listView.getAdapter() == null)) {
                try {
                    int needUpdateId = intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", -2);
                    ((CategoryAdapter) listView.getAdapter()).updatePreset(needUpdateId);
                } catch (Exception ignored) {
                }
            }
        }
    };
    /**
     * Handles the presets_config_changed broadcast by re-requesting presets for every visible
     * category row.
     */
    private BroadcastReceiver presetsChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final LinearListView listView = sectionList;
            if (!(listView == null || listView.getAdapter() == null)) {
                try {
                    ((CategoryAdapter) listView.getAdapter()).reloadPresets(true);
                } catch (Exception ignored) {
                }
            }
        }
    };
    /**
     * Holds the banner, premium and preset-config subscriptions plus every per-row preset request
     * made by loadPresets. It is cleared in onStop and onDestroyView, so all of them end together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static FragmentLibrary newInstance() {
        return new FragmentLibrary();
    }

    /**
     * Only the new vertical offset t matters; it drives the status bar tint.
     */
    private void onScrollChanged(final NestedScrollView view, int l, final int t, int oldl, int oldt) {
        updateStatusBarColor(t);
    }

    /**
     * Swaps in a fresh section adapter for a new category list and hides the content until every
     * row has loaded. The list is copied so the adapter never shares the LiveData's list.
     */
    private void applyCategories(List<CategoryInfoDTO> data) {
        ArrayList<CategoryInfoDTO> categories = new ArrayList<>(data);
        CategoryAdapter adapter = new CategoryAdapter(sectionList.getContext(), R.layout.section_library_item, categories, sectionList);

        // The old adapter releases its row adapters and removes the old section views before the
        // new adapter is attached.
        CategoryAdapter previousAdapter = (CategoryAdapter) sectionList.getAdapter();
        if (previousAdapter != null) {
            previousAdapter.releaseAdapters();
        }
        sectionList.setAdapter(adapter);

        sectionList.setVisibility(View.INVISIBLE);

        progressBar.setVisibility(View.VISIBLE);
        // Any pending poll is removed first, so repeated category updates keep a single 500 ms
        // polling chain instead of stacking several.
        progressBar.removeCallbacks(showContentRunnable);
        progressBar.postDelayed(showContentRunnable, 500);

    }

    /**
     * Polls every 500 ms until no section row still waits for its presets, then swaps the progress
     * bar for the list. Sections whose RecyclerView lacks a PresetAdapter never block.
     */
    Runnable showContentRunnable = new Runnable() {
        @Override
        public void run() {
            // keep the progress visible until every category list has received its presets
            boolean needPostpone = false;
            for (int index = 0; index < sectionList.getChildCount(); index++) {
                View section = sectionList.getChildAt(index);
                RecyclerView recycler = section.findViewById(R.id.category_list);
                if (recycler != null && recycler.getAdapter() != null && recycler.getAdapter() instanceof PresetAdapter) {
                    // The flag is recomputed per section and the loop stops at the first unloaded
                    // row. For example, with three rows where the second is not loaded, the check
                    // stops at row two and reschedules.
                    needPostpone = !((PresetAdapter) recycler.getAdapter()).isLoaded();
                }
                if (needPostpone) {
                    break;
                }
            }
            if (needPostpone) {
                progressBar.postDelayed(showContentRunnable, 500);
            } else {
                progressBar.setVisibility(View.GONE);
                sectionList.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Static, so the last config received is shared by all instances of this fragment and can be
     * reapplied immediately on resume or premium change before a new config arrives. setupBanners
     * stores every config it is given, including null.
     */
    private static BannerInfoListDTO bannerConfig;

    /**
     * A null dto is passed on, and setupBanners then hides the banner area.
     */
    private void onBannerConfigLoaded(BannerInfoListDTO dto) throws Exception {
        AppLogger.debug(TAG, String.format("Banner's config loaded: %s", dto == null ? "null" : dto.toString()));
        setupBanners(rootView, dto);
    }

    /**
     * A premium state change can alter which banners pass the filter in setupBanners, so the
     * cached config is re-run. Preset rows are also renotified so their items can rebind.
     */
    private void onPremiumChanged(Integer integer) throws Exception {
        AppLogger.debug(TAG, String.format("Premium state changed to %s", integer));
        if (bannerConfig != null) {
            AppLogger.debug(TAG, "Banner's config exists, try to apply");
            setupBanners(rootView, bannerConfig);
        } else {
            AppLogger.debug(TAG, "Banner's config missing, wait while receive");
        }
        // force refresh presets
        LinearListView listView = sectionList;
        if (listView != null) {
            CategoryAdapter adapter = (CategoryAdapter) listView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Triggered by the preset config stream; each existing row re-requests its category presets
     * and keeps its current PresetAdapter.
     */
    private void onPresetConfigUpdated(List<?> dtos) throws Exception {
        if (sectionList != null) {
            AppLogger.debug(TAG, "Preset config updated, try to load new presets");
            Adapter adapter = sectionList.getAdapter();
            if (adapter instanceof CategoryAdapter) {
                ((CategoryAdapter) adapter).reloadPresets(false);
            }
        }
    }

    /**
     * Darkens the status bar in proportion to how far the banner area has scrolled away. Alpha is
     * the scrolled fraction times 153. For a 400 px banner at y = 100, value is 0.25 and alpha is
     * 38. At y = 500 the fraction is clamped to 1, giving alpha 153.
     */
    private void updateStatusBarColor(float y) {
        @Nullable Activity activity = getActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // With no visible banner area, a zero height or no scroll, the bar is set to fully
        // transparent.
        if (bannersContainer.getVisibility() == View.VISIBLE && bannersContainer.getHeight() > 0 && y > 0) {
            float value = y;
            if (y > bannersContainer.getHeight()) {
                value = 1.f;
            } else {
                value /= bannersContainer.getHeight();
            }
            activity.getWindow().setStatusBarColor(Color.argb((int) (value * 153), 0, 0, 0));
        } else {
            activity.getWindow().setStatusBarColor(0);
        }
    }

    /**
     * Filters the feed banners from the config, caches the config statically, and either fills the
     * banner pager or hides the banner area. The dialog parameter is the fragment root view, used
     * to find the pager, indicator and list container.
     */
    void setupBanners(View dialog, BannerInfoListDTO configs) {
        FragmentLibrary.bannerConfig = configs;
        AppLogger.info(TAG, "Try to create banners");
        // Records are skipped when: app-promo has no store URL or the app is already installed;
        // notifications when MediaUtils.canShowNotifications is true; any new-pack; and
        // subscription when billing is available or the premium preference is set. Every other
        // record is kept.
        List<BannerInfoDTO> filteredConfigs = new ArrayList<>(3);
        if (configs != null) {
            try {
                if (configs.getFeedBanners() != null) {
                    AppLogger.debug(TAG, String.format(Locale.US, "Banner's config contains %d records", configs.getFeedBanners().size()));
                    for (BannerInfoDTO record : configs.getFeedBanners()) {
                        if (("app-promo".equals(record.getType()) &&
                                (TextUtils.isEmpty(record.getAppstoreURL()) ||
                                        MediaUtils.isAppInstalled(dialog.getContext(), record.getAppstoreURL()))) ||
                                ("notifications".equals(record.getType()) && MediaUtils.canShowNotifications()) ||
                                ("new-pack".equals(record.getType())) ||
                                ((DrumPadMachineApplication.getInstance().getSettings().isBillingAvailable() ||
                                        DrumPadMachineApplication.getAppPreferences().getBoolean("prefs.premium_user", false)) &&
                                        ("new-pack".equals(record.getType()) || "subscription".equals(record.getType())))) {
                            continue;
                        }
                        filteredConfigs.add(record);
                    }
                    AppLogger.debug(TAG, String.format(Locale.US, "Filter complite, %d banners to show", filteredConfigs.size()));
                }
            } catch (Exception ex) {
                AppLogger.error(TAG, "Can't work with banner's config: " + ex.getMessage());
                ex.printStackTrace();
            }
        }

        PageIndicatorView topIndicator = dialog.findViewById(R.id.view_pager_indicator);
        // The page indicator only makes sense with two or more banners. INVISIBLE keeps its layout
        // space when hidden.
        topIndicator.setVisibility(filteredConfigs.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        if (filteredConfigs.size() != 0) {
            AppLogger.debug(TAG, String.format(Locale.US, "Init scroller with %d banners", filteredConfigs.size()));
            TopBannerViewPager pager = dialog.findViewById(R.id.banner_view_pager);
            boolean needRegeneratePagerContent = true;

            PagerAdapter adapter = pager.getAdapter();

            // default case
            bannersContainer.setVisibility(View.VISIBLE);

            // The existing pager is kept when it already has the same number of banners with the
            // same type at each index. Otherwise a new adapter and transformer are installed,
            // which resets the pager.
            if (adapter instanceof BannerPagerAdapter) {
                AppLogger.debug(TAG, "BannerViewPager contains data, check if it is relevant to new config");
                // keep the current pager content if the banner types are unchanged
                if (adapter.getCount() == filteredConfigs.size()) {
                    needRegeneratePagerContent = false;
                    for (int index = 0; index < filteredConfigs.size(); index++) {
                        BannerInfoDTO src = filteredConfigs.get(index);
                        BannerInfoDTO dst = ((BannerPagerAdapter) adapter).getBanner(index);
                        if (!TextUtils.equals(src.getType(), dst.getType())) {
                            AppLogger.debug(TAG, "New banners in not consistent to existing data in BannerViewPager, need reload it");
                            needRegeneratePagerContent = true;
                            break;
                        }
                    }
                } else {
                    AppLogger.debug(TAG, String.format("BannerViewPager contains %d records, but we must display %d, need to reload pager", adapter.getCount(), filteredConfigs.size()));
                }
            } else {
                AppLogger.debug(TAG, "BannerViewPager is empty, need to fill it with new data");
                needRegeneratePagerContent = true;
            }

            if (needRegeneratePagerContent) {
                AppLogger.debug(TAG, "Setting new data to BannerViewPager");
                pager.setPageTransformer(false, new BannerPageTransformer(pager.getContext()));
                // The adapter gets its own copy of the filtered list.
                pager.setAdapter(new BannerPagerAdapter(new ArrayList<>(filteredConfigs)));
            } else {
                AppLogger.debug(TAG, "BannerViewPager already contain relevant data, skip recreate");
            }

            // With banners shown, the list container gets no top margin.
            InsetsUtils.setTopMargin(dialog.findViewById(R.id.list_container), 0);
        } else {
            AppLogger.debug(TAG, "Empty banners array, hide scroller");
            // With no banners, the list container's top margin is given to InsetsUtils' top inset
            // handling instead, and insets are requested again so the change is applied.
            bannersContainer.setVisibility(View.GONE);

            InsetsUtils.applyTopMarginInset(dialog, dialog.findViewById(R.id.list_container), 0);
            InsetsUtils.requestInsets(dialog);
        }
    }

    /**
     * Animates the two background layers of a banner page. When a page settles at the center, the
     * layers slide in from an offset and fade in. When a page reaches a fully off-screen position,
     * they are reset to the offset and hidden.
     */
    static class BannerPageTransformer implements ViewPager.PageTransformer {
        /**
         * Static and rewritten by each constructor in pixels for the current context: -50 dp for
         * the top layer and -200 dp for the bottom one.
         */
        static int topOffset;
        static int bottomOffset;
        ValueAnimator topAnimator;
        ValueAnimator bottomAnimator;
        ValueAnimator alphaAnimator;
        /**
         * Sign applied to the offsets; it is updated during a swipe so layers enter from the side
         * matching the swipe.
         */
        private float direction = 1f;
        Context context;

        public BannerPageTransformer(Context context) {
            this.context = context;
            BannerPageTransformer.topOffset = MediaUtils.dpToPx(-50, context);
            topAnimator = ValueAnimator.ofInt(BannerPageTransformer.topOffset, 0);
            topAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            topAnimator.setDuration(800);

            BannerPageTransformer.bottomOffset = MediaUtils.dpToPx(-200, this.context);
            bottomAnimator = ValueAnimator.ofInt(BannerPageTransformer.bottomOffset, 0);
            bottomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            bottomAnimator.setDuration(800);

            // Fades the layers from transparent to opaque over 450 ms, faster than the 800 ms
            // slides.
            alphaAnimator = ValueAnimator.ofFloat(0, 1);
            alphaAnimator.setDuration(450);
        }

        @Override
        public void transformPage(@NonNull View page, float position) {
            // While a page is between positions 0 and 1, the sign is +1 if it is past the halfway
            // point and -1 otherwise. For example, position 0.7 gives +1.
            if (position > 0 && position < 1) {
                direction = (0.5 < position ? 1f : -1f);
            }
            final View topBg = page.findViewById(R.id.banner_bg_top);
            final View bottomBg = page.findViewById(R.id.banner_bg_top1);
            // Position near zero means this page has settled in the center. Old update listeners
            // are removed before restarting each animator, because each listener holds the views
            // of the page it was created for. Keeping them would also move a previous page's
            // layers.
            if (Math.abs(position) < 0.0001f) {
                topAnimator.removeAllUpdateListeners();
                topAnimator.cancel();
                topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        topBg.setTranslationX(((int) animation.getAnimatedValue()) * direction);
                    }
                });
                topAnimator.start();

                bottomAnimator.removeAllUpdateListeners();
                bottomAnimator.cancel();
                bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        bottomBg.setTranslationX(((int) animation.getAnimatedValue()) * direction);
                    }
                });
                bottomAnimator.start();

                alphaAnimator.cancel();
                alphaAnimator.removeAllUpdateListeners();
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        topBg.setAlpha((float) animation.getAnimatedValue());
                        bottomBg.setAlpha((float) animation.getAnimatedValue());
                    }
                });
                alphaAnimator.start();
            }
            // A position near plus or minus one means the page is fully off-screen. Its layers are
            // hidden and pushed to the signed offset so the next settle animates them back from
            // there.
            if (Math.abs(Math.abs(position) - 1) < 0.0001f) {
                topBg.setAlpha(0);
                bottomBg.setAlpha(0);
                topBg.setTranslationX(BannerPageTransformer.this.topOffset * direction);
                bottomBg.setTranslationX(BannerPageTransformer.this.bottomOffset * direction);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers the shared preview player with settings; onDestroyView removes it again.
        DrumPadMachineApplication.getInstance().getSettings().addListener(soundManager);
        rootView = inflater.inflate(R.layout.fragment_library, container, false);
        bannersContainer = rootView.findViewById(R.id.feed_banners);

        scrollView = rootView.findViewById(R.id.list_container);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, l, t, oldl, oldt) -> onScrollChanged(view, l, t, oldl, oldt));

        sectionList = rootView.findViewById(android.R.id.list);
        // The list stays hidden behind the progress bar until showContentRunnable finds every row
        // loaded.
        sectionList.setVisibility(View.INVISIBLE);
        progressBar = rootView.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        // Resets the settings transaction depth. onStart increments it and onStop decrements it,
        // so it tracks whether this fragment is started.
        DrumPadMachineApplication.getInstance().getSettings().resetTransactionDepth();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Receivers are unregistered here as well as in onStop.
        LocalBroadcastManager.getInstance(DrumPadMachineApplication.getInstance()).unregisterReceiver(infoChangedReceiver);
        LocalBroadcastManager.getInstance(DrumPadMachineApplication.getInstance()).unregisterReceiver(presetsChangedReceiver);
        if (viewModel != null) viewModel.onCleared();
        disposables.clear();
        // Releasing the row adapters also removes the section views from the list.
        CategoryAdapter adapter = ((CategoryAdapter) sectionList.getAdapter());
        if (adapter != null) {
            adapter.releaseAdapters();
        }
        DrumPadMachineApplication.getInstance().getSettings().removeListener(soundManager);
        // Stops any preview still playing once the view is gone.
        soundManager.stop();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the status bar tint so screens shown while this one is paused do not keep the
        // library's dimming.
        updateStatusBarColor(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen-open analytics event is skipped while settings suppress library events.
        if (!DrumPadMachineApplication.getInstance().getSettings().isLibraryEventsSuppressed()) {
            Analytics.logEvent("screen_opened", Analytics.EventParam.of("placement", "library"));
        }
        // The banner filter depends on app-installed and notification state, which can change
        // while the screen is away, so the cached config is re-filtered on every resume.
        if (bannerConfig != null) {
            AppLogger.debug(TAG, "Banner's config exists, try to apply");
            setupBanners(rootView, bannerConfig);
        }
        // Each row adapter re-syncs its state, then the tint is restored for the current scroll
        // offset.
        notifyAdapters();
        updateStatusBarColor(scrollView.getScrollY());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view model is fetched from the fragment's ViewModelProvider with its factory on each
        // start. The observer is tied to the view lifecycle and removed in onStop, so categories
        // are applied only while started.
        viewModel = new ViewModelProvider(this, new CategoriesViewModelFactory()).get(CategoriesViewModel.class);
        viewModel.getCategories().observe(this.getViewLifecycleOwner(), dtos -> applyCategories(dtos));

        // These receivers are registered in onStart and unregistered in onStop.
        LocalBroadcastManager.getInstance(DrumPadMachineApplication.getInstance()).registerReceiver(infoChangedReceiver, new IntentFilter("com.melvatia.drumpadmachine.info_cahnged"));
        LocalBroadcastManager.getInstance(DrumPadMachineApplication.getInstance()).registerReceiver(presetsChangedReceiver, new IntentFilter("com.melvatia.drumpadmachine.presets_config_changed"));


        // The banner and premium streams are subscribed on the IO scheduler and observed on the
        // main thread because their handlers touch views. The preset stream is only moved to the
        // main thread.
        AppLogger.debug(TAG, "Request banner config");
        // receive current banner's config
        disposables.add(
                DrumPadMachineApplication.getInstance().getPresetManager()
                        .getBanners()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(dto -> onBannerConfigLoaded(dto))
        );
        // subscribe premium changes for banner visibility
        disposables.add(
                DrumPadMachineApplication.getInstance().getSessionManager()
                        .getResponseCode()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> onPremiumChanged(integer))
        );
        // subscribe preset's config updates for automatic preset's list update
        disposables.add(
                DrumPadMachineApplication.getInstance().getSdkInitializer()
                        .observePresets()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(dtos -> onPresetConfigUpdated(dtos))
        );

        // Paired with the decrement in onStop.
        DrumPadMachineApplication.getInstance().getSettings().incrementTransactionDepth();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart: the observer, receivers, all subscriptions including per-row preset
        // loads, and the transaction depth are undone here.
        viewModel.getCategories().removeObservers(this.getViewLifecycleOwner());
        LocalBroadcastManager.getInstance(DrumPadMachineApplication.getInstance()).unregisterReceiver(infoChangedReceiver);
        LocalBroadcastManager.getInstance(DrumPadMachineApplication.getInstance()).unregisterReceiver(presetsChangedReceiver);
        disposables.clear();
        DrumPadMachineApplication.getInstance().getSettings().decrementTransactionDepth();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps this fragment's root view at zero Z translation.
        ViewCompat.setTranslationZ(getView(), 0f);
    }

    /**
     * Called on resume; asks each row's adapter to re-sync its item state through
     * CategoryAdapter.refreshAll.
     */
    public void notifyAdapters() {
        LinearListView listView = sectionList;
        if (listView != null) {
            Adapter adapter = listView.getAdapter();
            if (adapter instanceof CategoryAdapter) {
                ((CategoryAdapter) adapter).refreshAll();
            }
        }
    }

    @Keep
    public static class LibraryItemHolder extends EasyListenPresetHolder {
        int mPosition;
        PresetInfoDTO mInfo;

        public LibraryItemHolder(@NonNull View itemView, PresetAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void applyProgress(PresetInfoDTO preset) {
            if (isCategoryCorrect()) {
                super.applyProgress(preset);
            }
        }

        @Override
        protected void applySoundEffects(PresetInfoDTO preset) {
            if (isCategoryCorrect()) {
                super.applySoundEffects(preset);
            } else {
                applyInactive();
            }
        }

        @Override
        public void bindItem(PresetInfoDTO item, int position) {
            mInfo = item;
            mPosition = position;
            super.bindItem(item, position);
        }

        @Override
        protected void applySelectionChanged(boolean selected) {
        }

        @NonNull
        protected String getCategory() {
            if (mAdapter != null && !TextUtils.isEmpty(mAdapter.getCategoryName())) {
                return mAdapter.getCategoryName();
            }
            return "";
        }

        /**
         * Compares the shared player's current PreviewInfo category with this holder's adapter
         * category. It is false when nothing is loaded in the player. It needs the adapter to have
         * a preview player set, as loadPresets does.
         */
        protected boolean isCategoryCorrect() {
            PreviewSoundManager.PreviewInfo info = (PreviewSoundManager.PreviewInfo) ((EasyListenPresetAdapter<LibraryItemHolder>) mAdapter)
                    .getPreviewPlayer().getCurrentItem();
            return info != null && getCategory().equals(info.Category);
        }

        @Override
        public void bindItem(PresetInfoDTO item, int position, @NonNull List<Object> payloads) {
            mInfo = item;
            mPosition = position;
            super.bindItem(item, position, payloads);
            // The existing indicator listener is wrapped: it runs first, then this holder's
            // bind-time position is selected and smoothly scrolled to via removeItem.
            View.OnClickListener listener = previewIndicator.getOnClickListener();
            previewIndicator.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClick(view);
                }
                ((PresetAdapter) mAdapter).removeItem(position);
            });
        }
    }

    /**
     * Snap helper with no additions; loadPresets creates a separate one for each row, so each
     * RecyclerView gets its own instance.
     */
    private class DefaultRecyclerHelper extends CenterSnapHelper {

    }

    /**
     * Preset row adapter for one category, driven by the shared preview player. It tracks whether
     * its first preset load finished, which showContentRunnable uses to keep the progress bar up.
     */
    private class PresetAdapter extends EasyListenPresetAdapter<LibraryItemHolder> {
        /**
         * Set by setPresets or by a failed load in loadPresets. It is never reset, so a reload
         * does not bring back the progress bar.
         */
        private boolean loaded;

        public PresetAdapter(String categoryName, List<PresetInfoDTO> presets, Class<LibraryItemHolder> clazz) {
            super(categoryName, presets, clazz);
        }

        @Override
        public void startPreview(int position, PresetInfoDTO item) {
            FragmentLibrary.this.rootView.removeCallbacks(FragmentLibrary.this.previewRunnable);
            if (this.previewPlayer == null) {
                return;
            }

            PreviewSoundManager.PreviewInfo pInfo = (PreviewSoundManager.PreviewInfo) this.previewPlayer.getCurrentItem();
            if (pInfo != null && (this.previewPlayer.isPendingPlay() || this.previewPlayer.isPlaying())) {
                // Identity is category name plus preset id, because the same id can appear in
                // several category rows.
                boolean isSamePreset = (!TextUtils.isEmpty(this.categoryName) && this.categoryName.equals(pInfo.Category) && item.getId() == pInfo.Info.getId());
                if (isSamePreset) {
                    // The same preset is stopped only when the player is a PreviewSoundManager; in
                    // any case the method returns without restarting it.
                    if (this.previewPlayer instanceof PreviewSoundManager) {
                        ((PreviewSoundManager) this.previewPlayer).stopPreview();
                    }
                    return;
                }
                this.previewPlayer.stop();
            }
            try {
                if (!TextUtils.isEmpty(item.getAudioPreview1URL()) || !TextUtils.isEmpty(item.getAudioPreview2URL())) {
                    this.previewPlayer.start(new PreviewSoundManager.PreviewInfo(this.categoryName, item));
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * Despite the name, this only selects the position and smoothly scrolls the row's snap
         * helper to it; no item is removed from the list.
         */
        void removeItem(int position) {
            setSelectedPosition(position);
            getSnapHelper().smoothScrollToPosition(position);
        }

        /**
         * Replaces the row contents and calls notifyDataSetChanged.
         */
        public void setPresets(@Nullable List<PresetInfoDTO> items) {
            // This method, or a failed load, marks the adapter loaded. A null list still counts as
            // loaded and leaves the row empty.
            this.loaded = true;
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        protected void onItemSelected(int newSelection) {
            super.onItemSelected(newSelection);
            MediaPlayback player = getPreviewPlayer();
            FragmentLibrary.this.rootView.removeCallbacks(FragmentLibrary.this.previewRunnable);
            if (player != null && (player.isPlaying() || player.isPendingPlay())) {
                PreviewSoundManager.PreviewInfo info = (PreviewSoundManager.PreviewInfo) player.getCurrentItem();
                PresetInfoDTO preset = getItem(newSelection);
                if (preset != null &&
                        info != null &&
                        !TextUtils.isEmpty(categoryName) &&
                        (!categoryName.equals(info.Category) ||
                                preset.getId() != info.Info.getId())) {
                    FragmentLibrary.this.previewRunnable.adapter = this;
                    FragmentLibrary.this.previewRunnable.preset = preset;
                    FragmentLibrary.this.previewRunnable.position = newSelection;
                    FragmentLibrary.this.rootView.postDelayed(FragmentLibrary.this.previewRunnable, 800);
                }
            }
        }

        @Override
        @Nullable
        protected PresetInfoDTO getPreviewPreset() {
            // The preset inside the player's current PreviewInfo, or null when there is no player
            // or the current item is another type.
            if (this.previewPlayer != null) {
                Object info = this.previewPlayer.getCurrentItem();
                if (info instanceof PreviewSoundManager.PreviewInfo) {
                    return ((PreviewSoundManager.PreviewInfo) info).Info;
                }
            }
            return null;
        }

        @Override
        protected void refreshPreviewRowOnComplete(@Nullable PresetInfoDTO preset) {
            // The index is taken before the superclass refresh runs.
            int index = indexOfPreset(preset);
            super.refreshPreviewRowOnComplete(preset);
            if (this.previewPlayer != null) {
                Object info = this.previewPlayer.getCurrentItem();
                if (info instanceof PreviewSoundManager.PreviewInfo && !TextUtils.isEmpty(this.categoryName)) {
                    if (this.categoryName.equals(((PreviewSoundManager.PreviewInfo) info).Category) && index >= 0) {
                        // move on to the next preset that has a preview
                        PresetInfoDTO item;
                        // Example: with items 0 to 4 and a preview finishing at index 1, if item 2
                        // has no preview URLs but item 3 does, index 3 is selected and played. If
                        // none after 1 has one, the method returns.
                        while (true) {
                            index++;
                            if (index < getItemCount()) {
                                item = getItem(index);
                                if (!TextUtils.isEmpty(item.getAudioPreview1URL()) || !TextUtils.isEmpty(item.getAudioPreview2URL())) {
                                    break;
                                }
                            } else {
                                return;
                            }
                        }
                        removeItem(index);
                        startPreview(index, item);
                    }
                }
            }
        }
    }

    /**
     * Section adapter for the vertical list. Each section view gets a title, a see-all link and a
     * horizontal RecyclerView of presets. It also fans refresh, reload and release calls out to
     * every section's row adapter.
     */
    private class CategoryAdapter extends ArrayAdapter<CategoryInfoDTO> {
        LinearListView listView;

        public CategoryAdapter(Context context, @NonNull int resource, @NonNull List<CategoryInfoDTO> objects, LinearListView listView) {
            super(context, resource, objects);
            this.listView = listView;

        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Row setup and the preset request run only for a freshly inflated view. A reused
            // convertView keeps the RecyclerView and PresetAdapter it already has, while the title
            // and see-all listener are rebound on every call.
            boolean invalidate = false;
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.section_library_item, parent, false);
                invalidate = true;
            }

            CategoryInfoDTO category = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(category.getLocalizedTitle());
            // The listener is replaced on each bind so it always opens the category now at this
            // position.
            view.findViewById(R.id.see_all).setOnClickListener(v -> onSeeAllClicked(category, v));


            RecyclerView recycler = view.findViewById(R.id.category_list);

            if (invalidate) {

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                RecycleViewMarginDecorator decoration = new RecycleViewMarginDecorator(
                        (int) getResources().getDimension(R.dimen.bs_card_padding),
                        0);
                recycler.addItemDecoration(decoration);
                recycler.setLayoutManager(layoutManager);
                ((RecyclerView) recycler).setClipToPadding(true);

                // The non-localized title is the key for the preset request and becomes the
                // PresetAdapter's category name. The localized title is used only for display.
                loadPresets(((RecyclerView) recycler), category.getTitle(), null);
                recycler.setHasFixedSize(true);
                ((RecyclerView) recycler).setItemAnimator(null);
            }

            return view;
        }

        private void onSeeAllClicked(CategoryInfoDTO category, View view) {
            // Opening a category works only when hosted by MainActivityDPM; other hosts ignore the
            // click.
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivityDPM) {
                ((MainActivityDPM) activity).openCategory(category);
            }
        }

        private void onLoadError(Throwable e) throws Exception {
            AppLogger.error(TAG, "Can't load presets: " + e.getMessage());
        }

        /**
         * Passes loaded presets to the row adapter, which also marks it loaded.
         */
        private void applyPresets(PresetAdapter adapter, List<PresetInfoDTO> presets) throws Exception {
            adapter.setPresets(presets);
        }

        /**
         * With a null adapter, creates the row's PresetAdapter wired to the shared preview player,
         * enables selection and attaches a new snap helper. In both cases it then subscribes to
         * that category's presets. The subscription is added to the fragment's disposables, so
         * onStop cancels it.
         */
        private void loadPresets(@NonNull final RecyclerView recycler, @NonNull String categoryTitle, @Nullable PresetAdapter adapter) {

            if (adapter == null) {
                adapter = new PresetAdapter(categoryTitle, null, LibraryItemHolder.class);
                adapter.setPreviewPlayer(FragmentLibrary.this.soundManager);
                adapter.setSelectionEnabled(true);
                DefaultRecyclerHelper snapHelper = new DefaultRecyclerHelper();
                adapter.setSnapHelper(snapHelper);
                recycler.setAdapter(adapter);
                snapHelper.attachToRecyclerView(recycler);
            }

            final PresetAdapter target = adapter;
            // request presets for category
            disposables.add(DrumPadMachineApplication.getInstance().getSdkInitializer()
                    .observePresetsByCategory(categoryTitle).subscribe(presets -> applyPresets(target, presets), e -> {
                        target.loaded = true;
                        onLoadError(e);
                    }));
        }

        /**
         * Clears each row adapter that is a PresetCardAdapter, then detaches every section view
         * from the list. Failures are logged, not thrown.
         */
        public void releaseAdapters() {
            try {
                for (int index = 0; index < listView.getChildCount(); index++) {
                    View view = listView.getChildAt(index);
                    RecyclerView recycler = view.findViewById(R.id.category_list);
                    if (recycler != null) {
                        RecyclerView.Adapter adapter = recycler.getAdapter();
                        if (adapter instanceof PresetCardAdapter) {
                            ((PresetCardAdapter) adapter).onClear();
                        }
                    }
                }
                listView.removeAllViews();
            } catch (Exception ex) {
                AppLogger.exception(TAG, String.format("Can't dispose adapters: %s", ex.getMessage()), ex);
            }
        }

        /**
         * Search for visible adapters and change active item
         * state for `presetId`
         */
        public void updatePreset(int presetId) {
            // Records the preset id as current in the SDK initializer, then rebinds every matching
            // item in every row. The id is passed as the payload so holders take the partial bind
            // path. A preset listed in several categories is refreshed in each one.
            try {
                DrumPadMachineApplication.getInstance().getSdkInitializer().setCurrentPresetId(presetId);
                for (int sectionIndex = 0; sectionIndex < listView.getChildCount(); sectionIndex++) {
                    View section = listView.getChildAt(sectionIndex);
                    RecyclerView categoryList = section.findViewById(R.id.category_list);
                    if (categoryList != null && categoryList.getAdapter() instanceof PresetCardAdapter) {
                        PresetCardAdapter adapter = (PresetCardAdapter) categoryList.getAdapter();
                        for (int index = 0; index < adapter.getItemCount(); index++) {
                            PresetInfoDTO dto = adapter.getItem(index);
                            if (dto != null && dto.getId() == presetId) {
                                adapter.notifyItemChanged(index, dto.getId());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                AppLogger.exception(TAG, String.format("Can't update presets list due reason: %s", ex.getMessage()), ex);
            }
        }

        /**
         * Re-requests presets for every row that has a PresetAdapter and keeps that adapter. The
         * flag is not read here.
         */
        public void reloadPresets(boolean forceReloadSounds) {
            try {
                for (int index = 0; index < listView.getChildCount(); index++) {
                    View view = listView.getChildAt(index);
                    RecyclerView recycler = view.findViewById(R.id.category_list);
                    if (recycler != null && recycler.getAdapter() instanceof PresetAdapter) {
                        loadPresets(recycler, ((PresetCardAdapter) recycler.getAdapter()).getCategoryName(), ((PresetAdapter) recycler.getAdapter()));
                    }
                }
            } catch (Exception ex) {
                AppLogger.exception(TAG, String.format("Can't update presets list due reason: %s", ex.getMessage()), ex);
            }
        }

        /**
         * Asks every row adapter to sync its state; any failure is silently ignored.
         */
        public void refreshAll() {
            try {
                for (int index = 0; index < listView.getChildCount(); index++) {
                    View view = listView.getChildAt(index);
                    RecyclerView recycler = view.findViewById(R.id.category_list);
                    if (recycler != null && recycler.getAdapter() instanceof PresetCardAdapter) {
                        ((PresetCardAdapter) recycler.getAdapter()).syncState();
                    }
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public void notifyDataSetChanged() {
            try {
                for (int index = 0; index < listView.getChildCount(); index++) {
                    View view = listView.getChildAt(index);
                    RecyclerView recycler = view.findViewById(R.id.category_list);
                    if (recycler != null && recycler.getAdapter() instanceof PresetCardAdapter) {
                        recycler.getAdapter().notifyDataSetChanged();
                    }
                }
            } catch (Exception ex) {
                AppLogger.exception(TAG, String.format("Can't update presets list due reason: %s", ex.getMessage()), ex);
            }
        }
    }

    /**
     * Delayed preview switch posted on the root view by PresetAdapter.onItemSelected. Its fields
     * hold the last selection scheduled.
     */
    class PreviewRunnable implements Runnable {
        public PresetAdapter adapter;
        public PresetInfoDTO preset;
        public int position;

        @Override
        public void run() {
            // The switch happens only if the player is still playing when the delay ends. If
            // playback stopped during the 800 ms, the selection does not start a new preview.
            MediaPlayback player = this.adapter.getPreviewPlayer();
            if (player != null && player.isPlaying()) {
                this.adapter.startPreview(this.position, this.preset);
            }
        }
    }

}
