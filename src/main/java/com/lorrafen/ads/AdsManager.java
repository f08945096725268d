/*
 * Builds and wires the app's ad stack as a lazily created singleton: a banner waterfall, an
 * interstitial component and a rewarded component share one AdsRuleSet and one SdkConfigurator,
 * and their event streams feed an AdEventTracker. The constructor loads the ads config and then
 * subscribes to session, application and connectivity updates, which it fans out to all three
 * components, plus ad-activity lifecycle updates, which go to the rewarded one only. It also
 * reports stored ad_crash events and network-triggered ad_anr events to Analytics. Every config
 * reaches the components through applyConfig, which hands each one its own section. Public methods
 * delegate to the component that owns the ad type, and getInstance returns a manager only after
 * init has run.
 */
package com.lorrafen.ads;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import app.core.abtest.AbTestManager;
import app.core.config.ConfigManager;
import app.core.connectivity.Connectivity;
import app.core.consent.ConsentManager;
import app.core.lifecycle.AppLifecycle;

import com.lorrafen.ads.analytics.config.AnalyticsConfig;
import com.lorrafen.ads.banner.AdPlacement;
import com.lorrafen.ads.banner.AdWaterfall;
import com.lorrafen.ads.banner.AdsController;
import com.lorrafen.ads.banner.MopubWaterfall;
import com.lorrafen.ads.config.AdsConfig;
import com.lorrafen.ads.config.AdsConfigBase;
import com.lorrafen.ads.config.AdsConfigDeserializerV1;
import com.lorrafen.ads.interstitial.InterstitialAds;
import com.lorrafen.ads.interstitial.InterstitialController;
import com.lorrafen.ads.interstitial.composite.InterstitialAdsImpl;
import com.lorrafen.ads.interstitial.control.InterstitialRules;
import com.lorrafen.ads.interstitial.control.InterstitialTracker;
import com.lorrafen.ads.interstitial.mopub.InterstitialLoader;
import com.lorrafen.ads.mediation.rules.AdsRuleSet;
import com.lorrafen.ads.monitor.NetworkState;
import com.lorrafen.ads.mopub.MopubManager;
import com.lorrafen.ads.rewarded.RewardedAds;
import com.lorrafen.ads.rewarded.RewardedController;
import com.lorrafen.ads.rewarded.composite.RewardedAdsImpl;
import com.lorrafen.ads.rewarded.control.RewardedLoader;
import com.lorrafen.ads.rewarded.control.RewardedRules;
import com.lorrafen.ads.rewarded.mopub.RewardedWaterfall;
import com.lorrafen.ads.sdk.SdkConfigurator;
import com.lorrafen.ads.storage.AdsStorage;
import com.lorrafen.ads.tracking.AdEvent;
import com.lorrafen.ads.tracking.AdParam;
import com.lorrafen.ads.tracking.ScreenInfo;
import com.lorrafen.ads.tracking.SpentTimeTracker;
import com.lorrafen.ads.tracking.abtest.AbTestRules;
import com.lorrafen.ads.tracking.abtest.AbTestWaterfallController;
import com.lorrafen.ads.tracking.events.AdEventTracker;
import com.lorrafen.ads.tracking.session.SessionClock;
import com.lorrafen.analytics.Analytics;
import com.lorrafen.analytics.event.Event;
import com.lorrafen.lifecycle.session.Session;

import h.a.d0.a;
import h.a.d0.b;
import h.a.r;
import h.a.x;

import java.util.concurrent.TimeUnit;

public final class AdsManager implements AdsController, InterstitialController, RewardedController {

    /**
     * Written once under the class lock in init and read without locking in getInstance; volatile
     * makes the fully constructed manager visible to other threads.
     */
    private static volatile AdsManager instance;

    @Keep
    private AbTestWaterfallController mAbTestWaterfallController;
    @Keep
    private AppLifecycle mLifecycle;
    @Keep
    private SpentTimeTracker mSpentTimeTracker;
    @Keep
    private MopubManager mMoPubManager;
    private AdsStorage adsStorage;
    /**
     * Holds the ad_anr subscription that is added while the session is in state 101 or 103;
     * disposables.e() is called on any other state.
     */
    private a disposables = new a();
    private final ConsentManager consentManager;
    private Connectivity connectivity;
    /**
     * The current connectivity subscription, disposed on every application-tracker code and
     * recreated only on code 101, so at most one exists at a time.
     */
    private b connectionDisposable;
    private AdEventTracker adEventTracker;
    private SdkConfigurator sdkConfigurator;
    /**
     * Declared as AdWaterfall but only ever assigned a MopubWaterfall, which trackAdCrash relies
     * on when it casts the field to reach observeCrashData.
     */
    private AdWaterfall mopubWaterfall;
    private InterstitialAds interstitialAds;
    private RewardedAds rewardedAds;
    /**
     * One instance shared by the banner waterfall, the interstitial loader and the rewarded
     * waterfall; applyConfig updates it in place and never replaces it.
     */
    private final AdsRuleSet ruleSet;
    /**
     * Latest config passed to applyConfig; bindLifecycle and getAnalyticsConfig read it, and it
     * stays null until the first applyConfig inside loadConfig.
     */
    private AdsConfig config;

    private AdsManager(Context context, MopubManager manager) {
        this.mMoPubManager = manager;
        this.mLifecycle = AppLifecycle.getInstance();
        this.connectivity = Connectivity.getInstance(context);
        this.consentManager = ConsentManager.getInstance();
        this.adsStorage = AdsStorage.getInstance();

        this.ruleSet = new AdsRuleSet();

        if (this.adsStorage.isFirstLaunch()) {
            this.adsStorage.setFirstLaunchTime(System.currentTimeMillis());
        }

        this.sdkConfigurator = new SdkConfigurator(context);

        // The three components are built before any subscription or config step below, because
        // loadConfig, bindLifecycle and the other setup calls invoke them; moving those calls
        // earlier would hit null fields.
        this.mopubWaterfall = new MopubWaterfall(context, sdkConfigurator, mMoPubManager, ruleSet, connectivity);
        this.interstitialAds = new InterstitialAdsImpl(new InterstitialLoader(context, this.mMoPubManager, this.mLifecycle, this.connectivity,
                sdkConfigurator, ruleSet), new InterstitialTracker(context, this.mLifecycle.getActivityTracker(), Analytics.getInstance(), this.connectivity, new InterstitialRules()));
        this.rewardedAds = new RewardedAdsImpl(new RewardedWaterfall(context, this.mMoPubManager, this.mLifecycle, ruleSet, this.sdkConfigurator, this.connectivity),
                new RewardedLoader(context, this.mLifecycle.getActivityTracker(), Analytics.getInstance(), this.connectivity, new RewardedRules()));
        this.adEventTracker = new AdEventTracker(context, this.adsStorage.getEventStore());

        // Events from the banner, interstitial and rewarded components are joined in one chain
        // whose callback passes them to adEventTracker.onEvent, so the tracker must be created
        // before this chain.
        r.r0(mopubWaterfall.observeEvents(), interstitialAds.observeEvents(), rewardedAds.observeEvents())
                .O(r -> adEventTracker.onEvent(r))
                .F0();

        SessionClock sessionClock = new SessionClock(context);
        this.mSpentTimeTracker = new SpentTimeTracker(this.mLifecycle.getSessionTracker(), sessionClock, Analytics.getInstance());

        // trackAdCrash casts mopubWaterfall and loadConfig calls setConfig on every component, so
        // both need the fields assigned above; loadConfig runs before bindLifecycle, whose
        // state-104 branch reads config.
        trackAdCrash();
        loadConfig();
        bindLifecycle();
        observeConnection();
        startUptimeTracking();

        // Built last and given the same sessionClock instance that SpentTimeTracker received.
        mAbTestWaterfallController = new AbTestWaterfallController(AbTestManager.getInstance(), mLifecycle.getSessionTracker(), new AbTestRules(Analytics.getInstance()), sessionClock);
    }

    private void loadConfig() {
        // Because loadConfig runs only from the constructor before any applyConfig, the config
        // field is still null here, so AdsConfigBase.createDefault() is the value passed to x0.
        r<AdsConfig> configRequest = ConfigManager.getInstance()
                .observeConfig(AdsConfig.class, new AdsConfigDeserializerV1())
                .K0(h.a.l0.a.a())
                .x0(config != null ? config : AdsConfigBase.createDefault())
                .y0()
                .d1(2);

        // The config updates from configRequest are passed to applyConfig by this callback, while
        // the chain below waits for a config and applies it directly, so applyConfig can run more
        // than once.
        configRequest
                .D0(1L)
                .u0(h.a.c0.b.a.a())
                .O(this::applyConfig)
                .F0();

        // Blocks for up to a second waiting for the first config, falling back to the default one.
        AdsConfig config = configRequest
                .Q0(1L, TimeUnit.SECONDS)
                .x0(AdsConfigBase.createDefault())
                .f();

        // Applies the config synchronously so that the components and the field are set before the
        // constructor continues; the local config shadows the field, which applyConfig then
        // assigns.
        applyConfig(config);
    }

    private void bindLifecycle() {
        // Each session state goes to all three components first; state 101 also starts an
        // event-tracker session, state 104 calls AdsUtils.reset when the current config enables
        // it, and other states do nothing more.
        AppLifecycle.observeSession().V(Session::getState).O(i -> {
            this.mopubWaterfall.onSessionStateChanged(i);
            this.interstitialAds.onSessionStateChanged(i);
            this.rewardedAds.onSessionStateChanged(i);
            switch (i) {
                case 101:
                    adEventTracker.onSessionStarted();
                    break;
                case 104:
                    if (config != null && config.isResetEnabled()) {
                        AdsUtils.reset();
                    }
                    break;
            }
        }).o0(f -> {
            // Maps a session state to a boolean: 101 and 103 give true and every other state gives
            // false, so state 104, for example, yields false for the foreground callback below.
            switch (f) {
                case 103:
                case 101:
                    return true;
            }
            return false;
        }).H().O(foreground -> {
            // True adds a fresh ad_anr subscription to disposables, and false calls
            // disposables.e(), so ANR reporting follows session states 101 and 103.
            if (foreground) {
                disposables.b(subscribeAnrEvents());
            } else {
                disposables.e();
            }
        }).F0();

        // Application codes 100 and 101 call onBackground and onForeground on all three
        // components; any other code is ignored.
        AppLifecycle.getApplicationTracker().asObservable(true).O(i -> {
            switch (i) {
                case 100:
                    mopubWaterfall.onBackground();
                    interstitialAds.onBackground();
                    rewardedAds.onBackground();
                    break;
                case 101:
                    mopubWaterfall.onForeground();
                    interstitialAds.onForeground();
                    rewardedAds.onForeground();
                    break;
            }
        }).F0();

        // Only activities accepted by AdsUtils.isAdActivity pass, and their codes go to
        // rewardedAds alone: 100 to 102 call onCreate, onStart and onResume, and 200 to 202 call
        // onPause, onStop and onDestroy.
        AppLifecycle.observeActivities().S(c -> AdsUtils.isAdActivity(c.getActivity())).O(c -> {
            switch (c.getState()) {
                case 100:
                    rewardedAds.onCreate(c.getActivity());
                    break;
                case 101:
                    rewardedAds.onStart(c.getActivity());
                    break;
                case 102:
                    rewardedAds.onResume(c.getActivity());
                    break;
                case 200:
                    rewardedAds.onPause(c.getActivity());
                    break;
                case 201:
                    rewardedAds.onStop(c.getActivity());
                    break;
                case 202:
                    rewardedAds.onDestroy(c.getActivity());
                    break;
            }
        }).F0();
    }

    /**
     * For each network-state item, builds an ad_anr event from the components' current events and
     * sends it to Analytics; bindLifecycle stores the returned handle in disposables.
     */
    private b subscribeAnrEvents() {
        return NetworkState.observe()
                .K0(h.a.l0.a.a())
                .O(isConnected -> {
                    // Collects the current event of the banner, interstitial and rewarded
                    // components, drops the empty ones and copies the remaining data into builders
                    // named ad_anr.
                    x<Event.Builder> adsEvents = r.n0(mopubWaterfall, interstitialAds, rewardedAds)
                            .o0(AdBase::getCurrentEvent)
                            .S(result -> !result.isEmpty())
                            .o0(result -> new Event.Builder(AdEvent.ad_anr.name(), ((Event) result.get()).getData()))
                            .U();

                    // defaultEvent is passed to B together with the component builders, and it has
                    // the same NO_AD shape that trackAdCrash uses when no crash is stored.
                    Event.Builder defaultEvent = new Event.Builder(AdEvent.ad_anr.name());
                    defaultEvent.put(AdParam.type, AdType.NO_AD);

                    ((Event) adsEvents
                            .B(defaultEvent)
                            .v(result -> {
                                // The device name and a screen description are added to the chosen
                                // builder before build, and the built event is then sent to
                                // Analytics.
                                result.put(AdParam.device, Build.DEVICE);
                                result.put(AdParam.screen, ScreenInfo.describe());
                                return result.build();
                            })
                            .f())
                            .send(Analytics.getInstance());
                })
                .F0();
    }

    /**
     * Records in adsStorage whether the app is out of the foreground: states 101 and 103 store
     * false and any other state stores true. The value passed to D0 is 0 when the session info
     * already reports started and 1 otherwise. The only reference to this method is in the
     * trackAdCrash chain.
     */
    private void observeForeground() {
        AppLifecycle.observeSession().V(Session::getState)
                .u0(h.a.l0.a.a())
                .D0(AppLifecycle.getSessionInfo().isStarted() ? 0L : 1L)
                .o0(i -> {
                    switch (i) {
                        case 103:
                        case 101:
                            return true;
                    }
                    return false;
                })
                .H()
                .O(foreground -> {
                    adsStorage.setInBackground(!foreground);
                })
                .F0();
    }

    private void observeConnection() {
        // On every application code the previous connection subscription is disposed first, and
        // only code 101 opens a new one; for example, 101 then 100 leaves none, and 101 twice
        // leaves only the second.
        AppLifecycle.getApplicationTracker().asObservable(true).O(i -> {
            if (connectionDisposable != null) {
                connectionDisposable.dispose();
                connectionDisposable = null;
            }
        }).S(f -> f == 101).O(f -> {
            connectionDisposable = connectivity.observeConnectedState()
                    .D0(1L)
                    .u0(h.a.c0.b.a.a())
                    .O(
                            connected -> {
                                // Each change is logged under LogTag.SDK and forwarded to all
                                // three components.
                                AdsLog.log(LogTag.SDK, "Connection state changed: " + (connected ? "Connected" : "Disconnected"));
                                mopubWaterfall.onConnectionChanged(connected);
                                interstitialAds.onConnectionChanged(connected);
                                rewardedAds.onConnectionChanged(connected);
                            }
                    )
                    .F0();
        }).F0();
    }

    /**
     * The first chain reports a pending ad_crash event to Analytics unless
     * adsStorage.wasInBackground() is true, and the second chain keeps that pending entry in step
     * with MopubWaterfall's crash data.
     */
    private void trackAdCrash() {
        // Reports the stored ad_crash event, unless the app was left in background.
        x.s(() -> adsStorage.getPendingEvent(AdEvent.ad_crash.name()))
                .G(h.a.l0.a.a())
                .n(result -> !adsStorage.wasInBackground())
                .p(result -> {
                    // With no stored crash data, an ad_crash event of type NO_AD is still sent;
                    // otherwise the stored event's data is copied under the same name.
                    if (result.isEmpty()) {
                        Event.Builder builder = new Event.Builder(AdEvent.ad_crash.name());
                        builder.put(AdParam.type, AdType.NO_AD);
                        return builder;
                    } else {
                        return new Event.Builder(AdEvent.ad_crash.name(), ((Event) result.get()).getData());
                    }
                })
                .p(result -> {
                    result.put(AdParam.device, Build.DEVICE);
                    return result.build();
                })
                .h(event -> Analytics.getInstance().sendEvent(event))
                .r()
                .e(this::observeForeground)
                .v();

        ((MopubWaterfall) mopubWaterfall).observeCrashData()
                .u0(h.a.l0.a.b())
                .O(result -> {
                    if (result.isEmpty()) {
                        adsStorage.removePendingEvent(AdEvent.ad_crash.name());
                    } else {
                        adsStorage.savePendingEvent(AdEvent.ad_crash.name(), result.get());
                    }
                })
                .F0();
    }

    /**
     * Stamps SystemClock.uptimeMillis, which counts milliseconds since boot excluding deep sleep,
     * whenever state 5 is emitted: interstitial state 5 goes to setLastInterstitialTime and
     * rewarded state 5 goes to setLastRewardedTime, both on interstitialAds.
     */
    private void startUptimeTracking() {
        interstitialAds.observeInterstitialState()
                .S(f -> f == 5)
                .o0(f -> SystemClock.uptimeMillis())
                .O(interstitialAds::setLastInterstitialTime)
                .F0();

        rewardedAds.observeRewardedState()
                .S(f -> f == 5)
                .o0(f -> SystemClock.uptimeMillis())
                .O(interstitialAds::setLastRewardedTime)
                .F0();
    }

    /**
     * Stores cfg and hands each section to its owner: the SDK and rules sections go to the shared
     * objects, and the banner, interstitial and rewarded sections go to their components. cfg must
     * be non-null, because its getters are called unconditionally.
     */
    private void applyConfig(AdsConfig cfg) {
        this.config = cfg;

        this.sdkConfigurator.setConfig(cfg.getSdkConfig());
        this.ruleSet.setConfig(cfg.getRulesConfig());
        this.mopubWaterfall.setConfig(cfg.getBannerConfig());
        this.interstitialAds.setConfig(cfg.getInterstitialConfig());
        this.rewardedAds.setConfig(cfg.getRewardedConfig());
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance is built, and
     * the locked check stops two racing callers from building it twice; later calls with other
     * arguments are ignored.
     */
    public static void init(Context context, MopubManager manager) {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager(context, manager);
                }
            }
        }
    }

    /**
     * Returns null until init has completed.
     */
    public static AdsManager getInstance() {
        return instance;
    }

    @Override
    public void pauseInterstitials() {
        interstitialAds.pauseInterstitials();
    }

    @Override
    public void pauseMopub() {
        mopubWaterfall.pauseMopub();
    }

    /**
     * True when rewardedAds reports an ad or consentManager.isEnabled() is true, so a missing
     * rewarded ad with consent enabled still returns true.
     */
    @Override
    public boolean isAdAvailable() {
        return rewardedAds.isAdAvailable() || consentManager.isEnabled();
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialAds.isInterstitialReady();
    }

    @Override
    public boolean isInterstitialAvailable(String placement) {
        return interstitialAds.isInterstitialAvailable(placement);
    }

    /**
     * Uses the same OR with consentManager.isEnabled(), so the placement only decides the result
     * when that flag is false.
     */
    @Override
    public boolean isRewardedAvailable(String placement) {
        return rewardedAds.isRewardedAvailable(placement) || consentManager.isEnabled();
    }

    @Override
    public r<Boolean> observeRewardedReady() {
        return rewardedAds.observeRewardedReady();
    }

    @Override
    public boolean isRewardedShown(String placement) {
        return rewardedAds.isRewardedShown(placement);
    }

    @Override
    public r<Integer> observeInterstitialState() {
        return interstitialAds.observeInterstitialState();
    }

    @Override
    public r<Integer> observeRewardedState() {
        return rewardedAds.observeRewardedState();
    }

    /**
     * Reads the config field, which applyConfig sets during construction, so the result reflects
     * the most recently applied config.
     */
    public AnalyticsConfig getAnalyticsConfig() {
        return config.getAnalyticsConfig();
    }

    @Override
    public void showRewarded() {
        rewardedAds.showRewarded();
    }

    @Override
    public void showMopub() {
        mopubWaterfall.showMopub();
    }

    @Override
    public void loadRewarded() {
        rewardedAds.loadRewarded();
    }

    @Override
    public void show(AdPlacement placement, FrameLayout frame) {
        mopubWaterfall.show(placement, frame);
    }

    @Override
    public int getMopubState() {
        return mopubWaterfall.getMopubState();
    }

    @Override
    public void resumeInterstitials() {
        interstitialAds.resumeInterstitials();
    }

    @Override
    public r<Boolean> observeInterstitialLoaded() {
        return interstitialAds.observeInterstitialLoaded();
    }

    @Override
    public void destroyMopub() {
        mopubWaterfall.destroyMopub();
    }
}
