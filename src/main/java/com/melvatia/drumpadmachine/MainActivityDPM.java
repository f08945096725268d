/*
 * Hosts the main screen: a bottom navigation that swaps one top-level fragment in main_content,
 * detail fragments pushed on the back stack, a sound bar for the current or a requested preset,
 * and a bottom banner. handleStartIntent routes start intents on create and on new intent, and the
 * static start helpers build those intents with clear-top and single-top flags so that a running
 * instance receives them. While started, the activity holds three Rx subscriptions (presets,
 * selected setting events, billing response codes) in one CompositeDisposable, which is cleared on
 * stop and disposed on destroy. A local broadcast of finished preset downloads opens the pads
 * screen for the preset the session last asked for. Static dispatch methods forward lambda calls
 * to private handlers and rethrow their checked exceptions unchecked.
 */
package com.melvatia.drumpadmachine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import analytics.Analytics;

import butterknife.BindView;
import butterknife.Unbinder;

import com.melvatia.drumpadmachine.activities.fragments.PositionListener;
import com.melvatia.drumpadmachine.fcm.PushHelper;
import com.melvatia.drumpadmachine.storage.dto.CategoryInfoDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.activities.fragments.AboutFragment;
import com.melvatia.drumpadmachine.activities.fragments.FragmentCategory;
import com.melvatia.drumpadmachine.activities.fragments.FragmentLibrary;
import com.melvatia.drumpadmachine.activities.fragments.MoreFragment;
import com.melvatia.drumpadmachine.activities.fragments.MyMusicFragment;
import com.melvatia.drumpadmachine.activities.fragments.MyRecordsFragment;
import com.melvatia.drumpadmachine.utils.NetworkStateReceiver;
import com.google.android.material.badge.BadgeDrawable;
import android.content.IntentFilter;
import android.os.Build;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import butterknife.ButterKnife;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.io.File;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.ui.AppLogger;
import app.ui.MediaUtils;

import java.util.List;

import np.dcc.protect.EntryPoint;

import presets.PresetRepository;

import settings.SessionSettings;

public class MainActivityDPM extends BaseActivity implements PositionListener {
    private static final String TAG = "MainActivityDPM";
    private static final String PROMO_ACTION;

    static {
        EntryPoint.stub(20);
        // Built from the simple class name, so senders of the promo intent must use this same
        // string.
        PROMO_ACTION = MainActivityDPM.class.getSimpleName() + ".PROMO";
    }

    /**
     * Buttons for navigation from this activity
     */
    @BindView(R.id.bottom_navigation)
    protected BottomNavigationView mNavigationView;

    /**
     * Container that PromoHelper fills with the banner on start and clears on stop or on a
     * configuration change.
     */
    @BindView(R.id.bottomPanel)
    FrameLayout mBanner;

    @BindView(R.id.soundbar_pic)
    ImageView mSoundBarPic;
    @BindView(R.id.sounbar_author)

    TextView mSoundBarAuthor;
    @BindView(R.id.sounbar_title)

    TextView mSoundBarTitle;
    @BindView(R.id.soundbar_action)
    View mSoundBarAction;
    /**
     * Shared by start-intent loading, endLoading, showDownloadProgress and the fragment pause and
     * resume callbacks, so any of these can show or hide it.
     */
    @BindView(R.id.progress)
    View mProgressIndicator;

    @BindView(R.id.root)
    View mRoot;

    /**
     * Looked up afresh on each call; this is the same SessionSettings instance the application
     * received by injection.
     */
    private SessionSettings getSessionSettings() {
        return DrumPadMachineApplication.getInstance().getSettings();
    }

    /** Sound bar download state: the progress indicator shows while the preset downloads. */
    private void showDownloadProgress(boolean downloading, int percent) {
        mProgressIndicator.setVisibility(downloading ? View.VISIBLE : View.GONE);
        // While downloading, the author line shows the percentage, so 42 displays "42%".
        if (downloading) mSoundBarAuthor.setText(percent + "%");
    }

    /** Shows the preset in the sound bar; a tap on the bar opens it on the pads. */
    private void showPresetInSoundBar(PresetInfoDTO info) {
        // A null preset only hides the bar; the old title, author, image and click listener stay
        // in place but are not visible.
        if (info == null) {
            mSoundBarAction.setVisibility(View.GONE);
            return;
        }
        mSoundBarAction.setVisibility(View.VISIBLE);
        mSoundBarTitle.setText(info.getName());
        mSoundBarAuthor.setText(info.getAuthor());
        MediaUtils.loadPresetImage(info, mSoundBarPic);
        // The listener captures this preset, so each call replaces the previous listener with one
        // for the new preset.
        mSoundBarAction.setOnClickListener(v -> dispatchPresetClick(this, info, v));
    }

    /** Starts the cross-promotion over the given screen when it is due. */
    private void startPromotionIfEnabled(Activity activity) {
        if (PromoHelper.isPromotionEnabled())
            PromoHelper.startPromotion(activity);
    }

    private FrameLayout getBannerView() {
        return mBanner;
    }

    private FrameLayout getMainContent() {
        return findViewById(R.id.main_content);
    }

    /** A configuration change lays the bottom banner out again. */
    public void relayoutBanner(Configuration newConfig) {
        // Hiding before showing rebuilds the banner for the new layout; newConfig itself is not
        // read.
        PromoHelper.hideBanner(getBannerView());
        showBanner();
    }

    /** Registers the given files with the media store. */
    private void scanMediaFiles(String... files) {
        // Each path gets its own scan request; a call with no paths does nothing.
        for (String file : files)
            MediaUtils.scheduleMediaScan(new File(file));
    }

    /** The fragment tag of a navigation screen. */
    private String getScreenTag(int id) {
        // Index 1 has no named tag and falls to the default, giving "screen_1" like any other
        // unlisted index.
        switch (id) {
            case 0: return "library";
            case 2: return "more";
            case 3: return "packs";
            default: return "screen_" + id;
        }
    }

    private void setupNavigation(BottomNavigationView view) {
        // The badge sits on the "more" item and starts hidden; onPositionChanged later shows it
        // with a count.
        view.setOnItemSelectedListener(item -> dispatchNavItem(this, item));
        navigationBadge = view.getOrCreateBadge(R.id.menu_more);
        navigationBadge.setVisible(false);
    }

    /**
     * Routes a start intent: the promo action, or the splash/push actions open_preset (show the preset in
     * the sound bar), open_beatschool (open the lesson) and open_library.
     */
    protected void handleStartIntent(Intent intent) {
        if (intent == null)
            return;
        // The promo action is checked first and returns, so any other extras on that intent are
        // ignored.
        if (PROMO_ACTION.equals(intent.getAction())) {
            startPromotionIfEnabled(this);
            return;
        }
        String action = intent.getStringExtra("SplashActivity.action");
        int presetId = intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", -1);
        // A preset is opened only for a non-negative id, so a missing extra (read as -1) skips it.
        // Loading shows the progress bar, and both handlers call endLoading. The subscription goes
        // into disposables, so the clear in onStop cancels a load that is still running.
        if ("action_open_preset".equals(action) && presetId >= 0) {
            mProgressIndicator.setVisibility(View.VISIBLE);
            disposables.add(getPresetRepository().loadPresetInfo(presetId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> dispatchPresetLoaded(this, info), e -> dispatchPresetLoadError(this, e)));
        } else if ("action_open_beatschool".equals(action)) {
            // Reads the same "lesonId" key that openLessonOnPads writes; an absent lesson or
            // preset id is passed on as -1.
            openLessonOnPads(this, intent.getIntExtra("lesonId", -1), presetId);
        } else if ("action_open_library".equals(action)) {
            // Selecting the item goes through onNavItemSelected, whose default case shows screen
            // 0.
            mNavigationView.setSelectedItemId(R.id.menu_library);
        }
    }

    /** Ends a loading state. */
    private void endLoading() {
        // Can be called when nothing is loading: a null dialog is skipped, and clearing the
        // reference makes a second call only hide the bar.
        mProgressIndicator.setVisibility(View.GONE);
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
    }

    /** Opens a library category over the current screen. */
    public void showCategoryFragment(CategoryInfoDTO item) {
        // Uses replace plus a back-stack entry, so Back returns to the previous screen; showScreen
        // pops all such entries.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fr_enter_from_right, R.anim.fr_exit_to_left, R.anim.fr_enter_from_left, R.anim.exit_to_right)
                .replace(R.id.main_content, FragmentCategory.newInstance(item), FragmentCategory.BACK_STACK_TAG)
                .addToBackStack(FragmentCategory.BACK_STACK_TAG)
                .commit();
    }

    /** Refreshes the support badge, and shows the screen of the index when none is shown. */
    protected void refreshScreen(int index) {
        // The stored ticket count is reapplied to the badge each time. The screen is rebuilt only
        // when main_content is empty, so a resume keeps the shown fragment and its back stack.
        onPositionChanged(getSessionSettings().getTicketCount());
        if (getSupportFragmentManager().findFragmentById(R.id.main_content) == null)
            showScreen(index);
    }

    /**
     * Static so that the broadcast receiver and the start-intent handling can reach it; it depends
     * on the application having run initSdk.
     */
    protected static PresetRepository getPresetRepository() {
        return DrumPadMachineApplication.getInstance().getSdkInitializer();
    }

    /** Listens for the network coming back. */
    private void registerNetworkListener() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 24 and later use a default network callback tied to this activity, and older
        // versions use a receiver for the connectivity action; onDestroy unregisters whichever one
        // was set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkCallback = new NetworkAvailableCallback(this);
            cm.registerDefaultNetworkCallback(networkCallback);
        } else {
            networkStateReceiver = new NetworkStateReceiver();
            registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /** Shows the About screen over the current one. */
    public void showAboutFragment() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fr_enter_from_right, R.anim.fr_exit_to_left, R.anim.fr_enter_from_left, R.anim.exit_to_right)
                .replace(R.id.main_content, AboutFragment.newInstance(), "about")
                .addToBackStack("about")
                .commit();
    }

    /** Shows the recently played packs (My Music) over the current screen. */
    public void showMyMusicFragment() {
        // Same pattern as the category screen, with the fragment's backStackName as both the tag
        // and the back-stack name.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fr_enter_from_right, R.anim.fr_exit_to_left, R.anim.fr_enter_from_left, R.anim.exit_to_right)
                .replace(R.id.main_content, MyMusicFragment.newInstance(), MyMusicFragment.backStackName)
                .addToBackStack(MyMusicFragment.backStackName)
                .commit();
    }

    /** Shows the bottom banner. */
    private void showBanner() {
        // Passes the placement name "main" and the bottom container to PromoHelper.
        PromoHelper.showBanner("main", getBannerView());
    }

    /** Shows a navigation screen: 0 library, 2 more, 3 packs and records. */
    private void showScreen(int index) {
        // The index is stored first so that later refreshes rebuild the same screen. Popping the
        // whole back stack drops any category, About or My Music screen before the swap. Any index
        // other than 2 or 3 shows the library: showScreen(1) shows FragmentLibrary tagged
        // "screen_1". commitAllowingStateLoss lets this run after state is saved, but then the
        // change can be lost on restore.
        currentNavIndex = index;
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment;
        switch (index) {
            case 2: fragment = MoreFragment.newInstance(); break;
            case 3: fragment = MyRecordsFragment.newInstance(); break;
            default: fragment = FragmentLibrary.newInstance(); break;
        }
        fm.beginTransaction().replace(R.id.main_content, fragment, getScreenTag(index)).commitAllowingStateLoss();
    }

    /** The presets changed: the sound bar shows the current preset. */
    void refreshSoundBar() {
        PresetRepository repository = getPresetRepository();
        // Shows whatever the repository returns for its current preset id; a null result hides the
        // bar.
        showPresetInSoundBar(repository.getPresetInfo(repository.getCurrentPresetId()));
    }

    /** Opens a Beat School lesson of a preset on the pads screen. */
    public static void openLessonOnPads(Context context, int lessonId, int presetId) {
        // Only the lesson id goes into the extras; the preset id and two true flags are passed to
        // PadsActivity.startWithIntent directly.
        Bundle extras = new Bundle();
        extras.putInt("lesonId", lessonId);
        PadsActivity.startWithIntent(context, presetId, true, true, extras);
    }

    /** Brings the main screen to the library. */
    public static void startWithLibrary(Context context) {
        // Uses the same action key that handleStartIntent reads, so the library tab is selected
        // whether the activity is new or reused.
        context.startActivity(mainIntent(context).putExtra("SplashActivity.action", "action_open_library"));
    }

    /** Brings the main screen up with a preset in the sound bar. */
    public static void startWithPreset(Context context, int presetId) {
        context.startActivity(mainIntent(context).putExtra("SplashActivity.action", "action_open_preset")
                .putExtra("com.melvatia.drumpadmachine.extra_preset_id", presetId));
    }

    /** The network is back. */
    public static void onNetworkAvailable() {
        // Static entry point used by NetworkAvailableCallback; it asks the billing service to
        // refresh.
        refreshSessionData();
    }

    private static Intent mainIntent(Context context) {
        // CLEAR_TOP with SINGLE_TOP hands the intent to a running instance through onNewIntent
        // instead of creating a new one. A context that is not an activity also needs NEW_TASK,
        // which startActivity requires outside an activity.
        Intent intent = new Intent(context, MainActivityDPM.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * This and the following static and instance methods are plain aliases that forward to the
     * helpers above.
     */
    public static void openLibrary(Context context) {
        startWithLibrary(context);
    }

    public static void showLibrary(Context context) {
        startWithLibrary(context);
    }

    public static void openLibraryForPreset(Context context, int presetId) {
        startWithPreset(context, presetId);
    }

    public static void openBeatSchoolLesson(Context context, int lessonId, int presetId) {
        openLessonOnPads(context, lessonId, presetId);
    }

    public static void startLesson(Context context, int lessonId, int presetId) {
        openLessonOnPads(context, lessonId, presetId);
    }

    public void openCategory(CategoryInfoDTO category) {
        showCategoryFragment(category);
    }

    public void showAbout() {
        showAboutFragment();
    }

    public void showRecentlyPlayed() {
        showMyMusicFragment();
    }

    public void onRecordsSectionClick() {
        showMyMusicFragment();
    }

    /** The count of support tickets with updates: shown as a badge on "more". */
    @Override
    public void onPositionChanged(int position) {
        // The count is stored before the badge is updated, so refreshScreen can restore it later.
        // A count of zero or less hides the badge: 3 shows "3" and 0 hides it. Before
        // setupNavigation there is no badge, and only the view update is skipped.
        getSessionSettings().setTicketCount(position);
        if (navigationBadge != null) {
            navigationBadge.setNumber(position);
            navigationBadge.setVisible(position > 0);
        }
    }


    // Butterknife requirement to unbind views
    private Unbinder unbinder;

    /**
     * Badge to show on navigation
     */
    private BadgeDrawable navigationBadge;

    /**
     * Collects the subscriptions made in onStart and handleStartIntent; clear in onStop keeps it
     * usable, while dispose in onDestroy ends it.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Starts at 0. Count and setting refreshes pass it to refreshScreen.
     */
    private int currentNavIndex = 0;

    androidx.appcompat.app.AlertDialog activeDialog = null;

    /**
     * registerNetworkListener sets exactly one of this or networkCallback, depending on the API
     * level.
     */
    NetworkStateReceiver networkStateReceiver = null;

    ConnectivityManager.NetworkCallback networkCallback = null;

    /**
     * endLoading() runs on both the success and the error path. Only a successful load reaches
     * showPresetInSoundBar.
     */
    private void showLoadedPreset(PresetInfoDTO info) throws Exception {
        AppLogger.debug(PushHelper.getNameTag(TAG), String.format("PresetInfo loaded successfull, show preset to user"));
        endLoading();

        showPresetInSoundBar(info);
    }

    private void onPresetLoadError(Throwable e) throws Exception {
        // Logs the failure with its throwable, then hides the progress bar and any dialog, and the
        // sound bar keeps its previous content.
        AppLogger.error(PushHelper.getNameTag(TAG), String.format("Can't receive preset info due reason: %s", e), e);
        endLoading();
    }

    private void showPacks() {
        MediaUtils.checkSupportRequestUpdates(this);
    }

    private void showLibrary() {
        MediaUtils.checkSupportRequestUpdates(this);
    }

    // Handles a selection in the bottom navigation
    private boolean onNavItemSelected(MenuItem item) {
        // The "more" item calls showScreen(2) and onPositionChanged(0). Packs calls showScreen(3). Any
        // other id falls through to showScreen(0). The update checks are posted to the navigation view,
        // so they run after this selection handler returns.
        switch (item.getItemId()) {
            // Opening "more" also stores 0 as the ticket count, which hides the badge.
            case R.id.menu_more:
                Analytics.logEventImmediately("app_settings_click");
                showScreen(2);
                onPositionChanged(0);
                break;
            case R.id.menu_packs: {
                showScreen(3);
                mNavigationView.post(this::showPacks);
                break;
            }
            default:
                showScreen(0);
                mNavigationView.post(this::showLibrary);
                break;
        }

        // Returning true lets the bottom view mark the tapped item as selected.
        return true;
    }

    /**
     * Each emission reloads the current preset into the sound bar from the repository, not from
     * the emitted list.
     */
    private void onPresetsChanged(@NonNull List<PresetInfoDTO> dtos) throws Exception {
        refreshSoundBar();
    }

    private void refreshOnCount(Integer count) throws Exception {
        // Refreshes only while resumed; emissions that arrive while started but paused are
        // dropped, and onResume refreshes anyway.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
            refreshScreen(currentNavIndex);
    }

    private static boolean isSessionSettingEvent(String event) throws Exception {
        // Only these two event names pass the filter in onStart.
        return "ISessionSettings.SETT_BANNER_PLACEMENTS".equals(event)
                || "ISessionSettings.SETT_AB_TEST_GROUP_CHANGED".equals(event);
    }

    private void refreshOnSettingChanged(String event) throws Exception {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
            refreshScreen(currentNavIndex);
    }

    private static void refreshSessionData() {
        DrumPadMachineApplication.getInstance().getSessionManager().refresh();
    }

    /**
     * "pads" placement is set to "toolbar" before PadsActivity.start. After it returns, the
     * "pre_selected" placement is set to "toolbar" too.
     */
    private void onPresetClicked(PresetInfoDTO preset, View v) {
        getSessionSettings().setPlacement("pads", "toolbar");
        PadsActivity.start(this, preset.getId(), false);
        getSessionSettings().setPlacement("pre_selected", "toolbar");
    }

    private static boolean acceptView(View view) {
        return true;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so downloads that finish while the
     * activity is stopped still open the pads screen.
     */
    private BroadcastReceiver presetDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as -2; the receiver goes on only if the repository returns a
            // preset for the id.
            int id = intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", -2);
            AppLogger.debug(TAG, String.format("Hanle intent that preset with id=%s was downloaded", id + ""));
            PresetInfoDTO preset = getPresetRepository().getPresetInfo(id);

            if (preset == null)
                return;

            boolean success = intent.getBooleanExtra("resultSuccess", false);

            // Reacts only to the preset whose id matches getSessionSettings().getLastSessionId().
            // Broadcasts for any other preset are ignored.
            if (getSessionSettings().getLastSessionId() != preset.getId())
                return;

            // Needs both the broadcast's success flag and the repository's own downloaded check.
            // The "pads" placement is set to "library" only when empty, which keeps a placement
            // set by a tapped preset. Resetting the last session id to -1 afterwards makes a
            // repeated broadcast for the same preset stop at the id check.
            if (success && getPresetRepository().isDownloaded(preset.getId())) {
                AppLogger.debug(TAG, String.format("Preset with id=%s downloaded successfully, propose to open it", preset.getId()));

                if (TextUtils.isEmpty(getSessionSettings().getPlacement("pads")))
                    getSessionSettings().setPlacement("pads", "library");

                PadsActivity.start(MainActivityDPM.this, preset.getId(), true);

                getSessionSettings().setLastSessionId(-1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dpm);
        // Binding must follow setContentView, and every use of a view field below depends on it.
        unbinder = ButterKnife.bind(this);
        mSoundBarAction.setVisibility(View.GONE);
        setupNavigation(mNavigationView);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);
        LocalBroadcastManager.getInstance(this).registerReceiver(presetDownloadReceiver, new IntentFilter("com.melvatia.drumpadmachine.load-preset"));
        registerNetworkListener();
        // Screen 0 is shown only on a fresh start; after recreation the fragment manager restores
        // the last screen.
        if (savedInstanceState == null)
            showScreen(0);
        // The launch intent is routed only after the screen and listeners exist, so a preset open
        // can use the sound bar and the progress view.
        handleStartIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent, and the same routing then runs
        // without recreating the activity.
        setIntent(intent);
        handleStartIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each subscription observes on the main thread and calls a static dispatch method; an
        // error is only logged and ends that stream until the next onStart.
        disposables.add(getPresetRepository().observePresets()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dtos -> dispatchPresetsChanged(this, dtos), e -> AppLogger.error(TAG, "Presets: " + e, e)));
        disposables.add(getSessionSettings().observeSessionChanges()
                .filter(MainActivityDPM::checkSessionSettingEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(name -> dispatchSettingChanged(this, name), e -> AppLogger.error(TAG, "Settings: " + e, e)));
        // Each emission triggers a refresh while resumed; refreshOnCount does not read the emitted
        // value.
        disposables.add(DrumPadMachineApplication.getInstance().getSessionManager().getResponseCode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> dispatchCount(this, count), e -> AppLogger.error(TAG, "Billing: " + e, e)));
        // Shown on start and hidden on stop, so the banner is rebuilt each time the activity
        // becomes visible.
        showBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh rebuilds currentNavIndex's screen only when main_content holds no fragment.
        MediaUtils.checkSupportRequestUpdates(this);
        refreshScreen(currentNavIndex);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after the activity and its fragments have resumed, and it repeats on every resume
        // while PromoHelper reports the promotion enabled.
        startPromotionIfEnabled(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Clearing first stops the main-thread callbacks before the activity goes invisible;
        // clear, not dispose, lets the next onStart add to the same container.
        disposables.clear();
        PromoHelper.hideBanner(getBannerView());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: the receiver, the fragment callbacks and whichever network
        // listener was registered. endLoading runs before unbind, while the progress view is still
        // bound.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(presetDownloadReceiver);
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkCallback != null)
            cm.unregisterNetworkCallback(networkCallback);
        if (networkStateReceiver != null)
            unregisterReceiver(networkStateReceiver);
        disposables.dispose();
        endLoading();
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }


    /**
     * Every fragment pause shows the progress bar and every resume hides it, top-level screens
     * included. Because the callbacks were registered with recursive false, child fragments are
     * not tracked.
     */
    private final FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
            mProgressIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            mProgressIndicator.setVisibility(View.GONE);
        }

    };

    /**
     * These static methods let lambdas call private handlers; the try-wrapped ones carry each
     * handler's declared exception out unchanged.
     */
    public static void dispatchPresetClick(MainActivityDPM target, PresetInfoDTO dto, View view) {
        target.onPresetClicked(dto, view);
    }

    public static boolean dispatchNavItem(MainActivityDPM target, MenuItem item) {
        return target.onNavItemSelected(item);
    }

    /**
     * The handler declares throws Exception; sneakyThrow rethrows the same throwable without a
     * checked wrapper, so the Rx error path sees it as it was thrown.
     */
    public static void dispatchCount(MainActivityDPM target, Integer count) {
        try {
            target.refreshOnCount(count);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void dispatchSettingChanged(MainActivityDPM target, String name) {
        try {
            target.refreshOnSettingChanged(name);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void dispatchPresetsChanged(MainActivityDPM target, List<PresetInfoDTO> dtos) {
        try {
            target.onPresetsChanged(dtos);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void dispatchPresetLoaded(MainActivityDPM target, PresetInfoDTO info) {
        try {
            target.showLoadedPreset(info);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void dispatchPresetLoadError(MainActivityDPM target, Throwable e) {
        try {
            target.onPresetLoadError(e);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean acceptAll(View view) {
        return acceptView(view);
    }

    public static void refreshSession() {
        refreshSessionData();
    }

    /**
     * Used as the filter predicate for setting events in onStart.
     */
    public static boolean checkSessionSettingEvent(String name) {
        try {
            return isSessionSettingEvent(name);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
