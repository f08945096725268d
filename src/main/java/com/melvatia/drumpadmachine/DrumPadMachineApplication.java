/*
 * Boots the app process once: initSdk stores the singleton, builds the dependency component and
 * injects the fields that getInstance() and the getters hand to screens. Start-up then splits into
 * independent asynchronous flows. When the ads flow completes, initialize runs the ads gating, the
 * support SDK set-up and the A/B group request. A remote config fetch copies tuning values into
 * SessionSettings, and an ad-id stream stores a token. A process-wide lifecycle observer writes a
 * library threshold time on each move to background and starts a session on each return to
 * foreground, with SessionSettings and the "prefs" preference file as the shared state.
 */
package com.melvatia.drumpadmachine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import abtest2.AbTestServiceImpl;
import adid.AdIdProvider;
import ads.module.EasyAdsModule;
import analytics.Analytics;
import analytics6.AnalyticsModule;
import app.init.BaseApplication;
import banner2.BannerSource;
import app.billing5.BillingService;
import billing3.BillingModule;
import com.melvatia.drumpadmachine.config.ExtendedParamsDeserializer;
import com.melvatia.drumpadmachine.storage.DPMDataBase;
import com.lorrafen.ads.LorrafenAds;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.ui.MediaUtils;
import common.MusicPlayer;

import core.SdkFacade;

import consent.gdpr.analytics.AppComponent;
import consent.gdpr.analytics.AppComponents;

import executors.BackgroundExecutor;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.inject.Inject;

import util.log.Logger2;

import params.ExtendedParams;

import app.presets.PresetFileService;

import presets.PresetDataManager;
import presets.PresetRepository;

import app.config4.RemoteConfigManager;

import core.CoreModule;

import settings.RemoteConfigSource;
import settings.SessionSettings;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.support.Support;

/**
 * Main application instance.
 * Provide internal links for items shared by all app screens.
 */
public class DrumPadMachineApplication extends BaseApplication {
    /**
     * Set to true as soon as initSdk starts; package-private so other classes of this package can
     * read it.
     */
    static boolean initialized = false;
    /**
     * Starts true and changes only through the package-private setAppActive.
     */
    private static boolean appActive = true;

    private static AppComponent appComponent;
    /**
     * Assigned at the top of initSdk, so getInstance() returns null before that runs and
     * getAppPreferences() then fails.
     */
    private static DrumPadMachineApplication instance;
    static {
        // Runs at class load, before any activity inflates views, so AppCompat can load vector
        // drawables from resources on every screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = DrumPadMachineApplication.class.getSimpleName();

    @Inject
    SessionSettings settings;

    @Inject
    PresetRepository sdkInitializer;

    @Inject
    PresetDataManager dataManager;

    @Inject
    BillingService sessionManager;

    @Inject
    PresetFileService configProvider;

    @Inject
    DPMDataBase database;

    @Inject
    BackgroundExecutor backgroundExecutor;

    @Inject
    RemoteConfigSource startupHelper;

    @Inject
    MusicPlayer musicPlayer;

    @Inject
    BannerSource presetManager;

    /**
     * Stays null until the ad-id flow in initSdk emits; if that flow fails it stays null and the
     * error is only logged.
     */
    static String fcmToken = null;
    /**
     * Provide unufied preferences by all application screens.
     */
    public static SharedPreferences getAppPreferences() {
        // Opens the private file named "prefs" on each call; the system hands back the same cached
        // SharedPreferences object for a given name.
        return DrumPadMachineApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static DrumPadMachineApplication getInstance() {
        return instance;
    }

    /**
     * onNext handler of the ad-id flow on an io thread; each emission replaces the stored value,
     * so the last one wins.
     */
    private static void setFcmToken(String token) throws Exception {
        DrumPadMachineApplication.fcmToken = token;
    }

    public static String getFcmToken() {
        return fcmToken;
    }

    /**
     * Error handler of the ad-id flow: it only logs, and the token keeps its previous value.
     */
    private static void onInstanceIdError(Throwable e) throws Exception {
        Logger2.instance.error(TAG, "Can't get instance id due reson:" + e.getMessage());
    }

    /**
     * Posted to the background executor from initZendesk; the billing service is disconnected and
     * then its connection ended, in that order.
     */
    private void refreshSession() {
        sessionManager.disconnect();
        sessionManager.endConnection();
    }

    /**
     * Runs on an io thread for each config value emitted. The local push flag is always copied,
     * but speed, pitch and volume are copied only when positive, so zero or a negative value keeps
     * the stored setting. The quit timeout arrives in seconds and is stored in milliseconds: 30
     * becomes 30000, which moveBackground later reads as its default delay.
     */
    private void applyRemoteConfig(ExtendedParams startupValues) throws Exception {
        settings.setLocalPushEnabled(startupValues.isLocalNotificationsEnabled());

        Logger2.instance.debug(TAG, String.format("'local_notifications': %s", startupValues.isLocalNotificationsEnabled()));
        if (startupValues.getSpeed() > 0) {
            settings.setSpeed(startupValues.getSpeed());
        }

        if (startupValues.getPitch() > 0) {

            settings.setPitch(startupValues.getPitch());
        }

        if (startupValues.getVolume() > 0) {

            settings.setVolume(startupValues.getVolume());
        }

        settings.setTimestamp(startupValues.getForcedQuitTimeout() * 1000);
        Logger2.instance.debug(TAG, String.format(Locale.US, "'forcedquit_timeout': %d", startupValues.getForcedQuitTimeout()));
    }

    /**
     * Called once per emitted map on a computation thread; each entry is stored under its test
     * name, and an empty map changes nothing.
     */
    private void applyAbTestGroups(Map<String, String> abTestGroups) throws Exception {
        for (Map.Entry<String, String> abTestGroup : abTestGroups.entrySet()) {
            String test = abTestGroup.getKey();
            String group = abTestGroup.getValue();

            Logger2.instance.debug(TAG, String.format("AB test: ['%s'] content group is '%s'", test, group));
            settings.setAbTestGroup(test, group);
        }
    }

    /**
     * A failed request is only logged at debug level, so the groups stored earlier stay as they
     * were.
     */
    private static void onAbTestError(Throwable e) throws Exception {
        Logger2.instance.debug(TAG, String.format("Can't request abtests info due reason: %s", e.getMessage()));
    }

    /**
     * Installed as the global RxJava error handler, so errors that no subscriber can receive are
     * logged here instead of crashing the process.
     */
    private static void onRxError(Throwable e) throws Exception {
        Logger2.instance.errorWithThrowable(TAG, "RxJavaPlugins error: ", e);
    }

    /**
     * Removes every preference key that begins with "opened " (trailing space included) through
     * one editor, then commits once; all other keys stay.
     */
    private static void clearOpenedFlags() {
        Map<String, ?> all = getAppPreferences().getAll();
        if (all != null) {
            SharedPreferences.Editor edit = getAppPreferences().edit();
            for (String key : all.keySet()) {
                // Null and empty keys are skipped before the prefix check.
                if (!TextUtils.isEmpty(key)) {
                    if (key.startsWith("opened ")) {
                        edit.remove(key);
                    }
                }
            }
            AppHelpers.commitPreferences(edit);
        }
    }

    static void setAppActive(boolean appActive) {
        DrumPadMachineApplication.appActive = appActive;
    }

    static boolean isAppActive() {
        return appActive;
    }

    /**
     * Subscribes on a computation thread; the returned subscription is not kept, so the request
     * runs to completion on its own.
     */
    private void loadAbTests() {
        AbTestServiceImpl.getInstance().getGroups()
                .subscribeOn(Schedulers.computation())
                .subscribe(this::applyAbTestGroups, DrumPadMachineApplication::onAbTestError);
    }

    /**
     * Runs only when the ads flow completes, in this order: ads gating from the billing flag, then
     * the support SDK, then the A/B groups.
     */
    private void initialize() throws Exception {
        initLibraryIfNeeded();
        initZendesk();
        loadAbTests();
    }

    /**
     * Reads settings through getInstance(); once initSdk has run, this is the same injected object
     * as the field.
     */
    private void initLibraryIfNeeded() {
        SessionSettings settings = getInstance().getSettings();

        // If billing is not available, enabling ADS
        if (!settings.isBillingAvailable())
            PromoHelper.enableAds();
    }

    /**
     * Runs before initSdk; right after the base context is attached, the four library modules get
     * their log level set to OFF.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        Level logLevel = Level.OFF;
        CoreModule.instance.setLevel(logLevel);
        BillingModule.instance.setLevel(logLevel);
        EasyAdsModule.instance.setLevel(logLevel);
        AnalyticsModule.instance.setLevel(logLevel);
    }

    /**
     * Order matters: the instance and the injection come first because every later step, and the
     * lifecycle observer, reads injected fields or getInstance().
     */
    @Override
    protected void initSdk() {
        instance = this;
        initialized = true;
        appComponent = AppComponents.builder().build();
        appComponent.inject(this);
        settings.setPadsShownSuppressed(true);

        // Set before any flow below subscribes, so errors those flows cannot deliver reach
        // onRxError.
        RxJavaPlugins.setErrorHandler(DrumPadMachineApplication::onRxError);
        sdkInitializer.init();

        // Only completion triggers initialize; an error from getAds has no handler here and goes
        // to the global handler, and initialize then never runs.
        LorrafenAds.getAds(this)
                .doOnComplete(this::initialize)
                .subscribe();

        // Sets up the A/B service with this context; loadAbTests later uses getInstance() on it,
        // and that happens only after the ads flow completes.
        AbTestServiceImpl.getInstanceWith(this);

        SdkFacade.getWithContext(this);

        // Fetches the remote config into ExtendedParams on io, and each emitted value goes through
        // applyRemoteConfig; an exception thrown there ends the stream and reaches the global
        // handler.
        RemoteConfigManager.obtainInstance().fetchAs(ExtendedParams.class, new ExtendedParamsDeserializer(ExtendedParams.class))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(this::applyRemoteConfig)
                .subscribe();

        // Observes the whole process rather than one activity: ON_STOP fires when the app leaves
        // the foreground, and ON_START when it comes back.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @SuppressLint("CommitPrefEdits")
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void moveBackground() {
                //moved to background, store data
                Logger2.instance.verbose(TAG, "App moved to foreground");
                Analytics.logEvent("app_inBackground");

                Logger2.instance.debug(TAG, "Notify session end");
                // Ends the spent-time tracking for the session that is leaving the foreground.
                DrumPadMachineApplication.getInstance().getSettings().trackSpentTime();

                // Storing latest app information
                long threshold = DrumPadMachineApplication.getAppPreferences().getLong("prefs.library_threshold_delay", DrumPadMachineApplication.this.getSettings().getTimestamp());
                // A delay stored under "prefs.library_threshold_delay" wins; only when that key is
                // absent does the remote timeout in ms serve as the default. Adding the current
                // time turns the delay into an absolute epoch-millisecond deadline: 30000 ms at
                // time T gives T + 30000.
                Logger2.instance.debug(TAG, String.format(Locale.US, "Library threshold timeout is %d s", threshold / 1000));
                threshold += new Date().getTime();
                Logger2.instance.debug(TAG, String.format(Locale.US, "Library threshold set to %s", MediaUtils.formatTimestamp(threshold)));
                // Stored under "prefs.library_threshold", a different key from the delay it was
                // read from.
                AppHelpers.commitPreferences(getAppPreferences().edit().putLong("prefs.library_threshold", threshold));
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void startForegraund() {
                //moved to foreground, read data
                Logger2.instance.verbose(TAG, "App started from background");
                // Marks the settings ready and starts a new session on every return to the
                // foreground.
                settings.setReady(true);
                getInstance().getSettings().markSessionStart();
                // Promo is enabled whenever the stored "prefs_session_reported" value differs from
                // the current session count, including the -1 default when the key was never
                // written.
                if (getAppPreferences().getInt("prefs_session_reported", -1) != settings.getSessionCount())
                    settings.setPromoEnabled(true);
            }

        });

        // Clears the "opened " keys off the main thread.
        backgroundExecutor.execute(DrumPadMachineApplication::clearOpenedFlags);

        // The primary id emitted here is stored by setFcmToken; both subscribing and observing
        // happen on io.
        AdIdProvider.getInstance().getPrimaryIdFlow()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(DrumPadMachineApplication::setFcmToken, DrumPadMachineApplication::onInstanceIdError);
    }

    private UserProperties userProperties;

    /**
     * Created lazily on the first call; synchronized so that concurrent callers share a single
     * instance.
     */
    public synchronized UserProperties getUserProperties() {
        if (userProperties == null)
            userProperties = new UserProperties(this);
        return userProperties;
    }

    public MusicPlayer getMusicPlayer() {
        return musicPlayer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public BannerSource getPresetManager() {
        return presetManager;
    }

    public PresetRepository getSdkInitializer() {
        return sdkInitializer;
    }

    public RemoteConfigSource getStartupHelper() {
        return startupHelper;
    }

    public SessionSettings getSettings() {
        return settings;
    }

    public BillingService getSessionManager() {
        return sessionManager;
    }

    public BackgroundExecutor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    /**
     * Define Zendesk identity.
     */
    public static void setZendeskIdentity(String fullname, String email) {
        // Builds an anonymous identity from the given name and email and sets it on the shared
        // Zendesk instance; initZendesk calls this after Zendesk init.
        Identity identity = new AnonymousIdentity.Builder()
                .withEmailIdentifier(email)
                .withNameIdentifier(fullname)
                .build();
        Zendesk zd = Zendesk.INSTANCE;
        zd.setIdentity(identity);
    }

    /**
     * Runs after the ads flow completes, through initialize. The billing session refresh goes to
     * the background executor, while the network flag, the startup refresh and the support set-up
     * run on the calling thread.
     */
    private void initZendesk() {
        getBackgroundExecutor().execute(this::refreshSession);

        settings.setNetworkConnected(true);
        startupHelper.refresh();

        // Initialize the Zendesk SDK
        Zendesk.INSTANCE.init(this,
                getString(R.string.zendesk_url),
                getString(R.string.zendesk_app_id),
                getString(R.string.zendesk_client_id));

        // Comes after Zendesk init and before Support init, which is handed the same Zendesk
        // instance.
        setZendeskIdentity("", "");

        // Initialize the Zendesk Support SDK
        Support.INSTANCE.init(Zendesk.INSTANCE);
    }
}
