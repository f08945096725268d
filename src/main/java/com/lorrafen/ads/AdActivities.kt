/*
 * Recognizes activities belonging to bundled ad SDKs by class name and turns the activity provider
 * into Rx streams of activities. The name list is the only data here. isAdActivity checks
 * membership in it, isNotAdActivity negates that, and the state stream uses the result to drop ad
 * screens. asActiveActivityObservable keeps ad and non-ad activities alike and merges live events
 * with the current activity. Both streams discard activities that are finishing.
 */
package com.lorrafen.ads

import android.app.Activity
import io.reactivex.Observable
import lifecycle.activity.ActivityProvider as AdActivityProvider

/**
 * Entries are matched by exact, case-sensitive string equality against Activity.localClassName, so
 * each must be spelled exactly as that property reports it. The lookup is a linear scan per check,
 * and a duplicate entry would be harmless because only membership matters.
 */
private val adActivityClassNames = listOf(
    //Amazon
    "com.amazon.aps.ads.activity.ApsInterstitialActivity",
    "com.amazon.device.ads.DTBInterstitialActivity",
    "com.amazon.device.ads.DTBAdActivity",

    //Smaato
    "com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity",
    "com.smaato.sdk.rewarded.view.RewardedInterstitialAdActivity",
    "com.smaato.sdk.interstitial.view.InterstitialAdActivity",

    //IronSource
    "com.ironsource.sdk.controller.ControllerActivity",
    "com.ironsource.sdk.controller.InterstitialActivity",
    "com.ironsource.sdk.controller.OpenUrlActivity",
    "com.ironsource.mediationsdk.testSuite.TestSuiteActivity",

    //AppLovin
    "com.applovin.adview.AppLovinFullscreenActivity",
    "com.applovin.mediation.MaxDebuggerActivity",
    "com.applovin.mediation.MaxDebuggerDetailActivity",
    "com.applovin.sdk.AppLovinWebViewActivity",
    "com.applovin.mediation.hybridAds.MaxHybridMRecAdActivity",
    "com.applovin.mediation.hybridAds.MaxHybridNativeAdActivity",
    "com.applovin.mediation.MaxDebuggerMultiAdActivity",
    "com.applovin.mediation.MaxDebuggerAdUnitsListActivity",
    "com.applovin.mediation.MaxDebuggerAdUnitDetailActivity",
    "com.applovin.mediation.MaxDebuggerAdUnitWaterfallsListActivity",
    "com.applovin.mediation.MaxDebuggerWaterfallKeywordsActivity",
    "com.applovin.mediation.MaxDebuggerTestLiveNetworkActivity",
    "com.applovin.mediation.MaxDebuggerTestModeNetworkActivity",
    "com.applovin.creative.MaxCreativeDebuggerActivity",
    "com.applovin.creative.MaxCreativeDebuggerDisplayedAdActivity",
    "com.applovin.adview.AppLovinFullscreenThemedActivity",
    "com.applovin.mediation.MaxDebuggerTcfInfoListActivity",
    "com.applovin.mediation.MaxDebuggerTcfStringActivity",
    "com.applovin.mediation.MaxDebuggerTcfVendorDetailListActivity",

    //Facebook and Google
    "com.facebook.ads.AudienceNetworkActivity",
    "com.google.android.gms.ads.AdActivity",
    "com.google.android.gms.common.api.GoogleApiActivity",
    "com.google.android.gms.ads.OutOfContextTestingActivity",

    //Unity
    "com.unity3d.services.ads.adunit.AdUnitActivity",
    "com.unity3d.services.ads.adunit.AdUnitTransparentActivity",
    "com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity",
    "com.unity3d.services.ads.adunit.AdUnitSoftwareActivity",

    //Fyber
    "com.fyber.inneractive.sdk.activities.InneractiveInternalBrowserActivity",
    "com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity",
    "com.fyber.inneractive.sdk.activities.InneractiveRichMediaVideoPlayerActivityCore",
    "com.fyber.inneractive.sdk.activities.InternalStoreWebpageActivity",
    "com.fyber.inneractive.sdk.activities.FyberReportAdActivity",

    //PubNative
    "net.pubnative.lite.sdk.consent.UserConsentActivity",
    "net.pubnative.lite.sdk.interstitial.activity.MraidInterstitialActivity",
    "net.pubnative.lite.sdk.interstitial.activity.VastInterstitialActivity",
    "net.pubnative.lite.sdk.rewarded.activity.VastRewardedActivity",
    "net.pubnative.lite.sdk.rewarded.activity.MraidRewardedActivity",

    //BidMachine
    "io.bidmachine.nativead.view.VideoPlayerActivity",

    //LanviTec
    "com.lorrafen.lanvitec.ui.LanviTecActivity",

    //Rate
    "com.lorrafen.rate.ui.RateActivity",

    //IAB
    "com.explorestack.iab.mraid.MraidActivity",
    "com.explorestack.iab.mraid.MraidDialogActivity",
    "com.explorestack.iab.vast.activity.VastActivity",

    //Vungle
    "com.vungle.warren.ui.VungleActivity",

    //InMobi
    "com.inmobi.ads.rendering.InMobiAdActivity",

    //Presage
    "io.presage.interstitial.ui.InterstitialActivity",
    "io.presage.interstitial.ui.InterstitialAndroid8TransparentActivity",
    "io.presage.interstitial.ui.InterstitialAndroid8RotableActivity",
    "io.presage.mraid.browser.ShortcutActivity",
    "io.presage.mraid.browser.Android8AndLaterShortcutActivity",

    //Pangle
    "com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity",
    "com.bytedance.sdk.openadsdk.activity.TTPlayableLandingPageActivity",
    "com.bytedance.sdk.openadsdk.activity.TTVideoLandingPageActivity",
    "com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity",
    "com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity",
    "com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity",
    "com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity",
    "com.bytedance.sdk.openadsdk.activity.TTDelegateActivity",
    "com.bytedance.sdk.openadsdk.activity.TTWebsiteActivity",
    "com.bytedance.sdk.openadsdk.activity.TTVideoLandingPageLink2Activity",
    "com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity",
    "com.bytedance.sdk.openadsdk.adapter.PangleAdInterstitialActivity",
    "com.bytedance.sdk.openadsdk.activity.TTInterstitialActivity",
    "com.bytedance.sdk.openadsdk.activity.TTInterstitialExpressActivity",

    //Mintegral
    "com.mbridge.msdk.reward.player.MBRewardVideoActivity",
    "com.mbridge.msdk.activity.MBCommonActivity",
    "com.mbridge.msdk.out.LoadingActivity",

    //RenlaRix
    "com.renlarix.sdk.RenlaRixFullscreenActivity",
    "com.renlarix.sdk.RenlaRixFullscreenTransparentActivity",
    "com.renlarix.sdk.experimental.NativeInterstitialActivity",
    "com.renlarix.sdk.ad.rendering.splashad.RenlaRixSplashAdActivity",
)

/**
 * Emits every non-finishing activity the provider reports, whether or not it belongs to an ad SDK.
 * It starts with whichever activity already exists at subscription time, so a late subscriber does
 * not have to wait for the next lifecycle event.
 */
internal fun AdActivityProvider.asActiveActivityObservable(): Observable<Activity> {
    // observeActivities emits pairs; destructuring keeps only the second component, the activity,
    // and drops the first.
    val activitiesFromEvent = observeActivities().map { (_, activity) -> activity }

    // Runs at subscription, so each subscriber re-reads getAnyActivity and gets the activity
    // present when it subscribes, not when this function was called. A null result emits nothing.
    val activityFromStart = Observable.create<Activity> { emitter ->
        getAnyActivity()?.also { emitter.onNext(it) }
        // Completing here ends only this seed branch; merge keeps emitting while the event stream
        // is alive.
        emitter.onComplete()
    }

    // If the seed activity also arrives through the event stream, the merged stream can emit it
    // twice. The finishing filter applies to both sources.
    return Observable.merge(activitiesFromEvent, activityFromStart)
        .filter { !it.isFinishing }
}

/**
 * Unlike asActiveActivityObservable, this stream has no seed of the current activity. It emits
 * only what observeActivityInState reports for the three state codes passed.
 */
internal fun AdActivityProvider.asActivityInStateObservable(): Observable<Activity> {
    //Only non-ad activities that are not finishing
    return observeActivityInState(100, 101, 102)
        .filter { it.isNotAdActivity() && !it.isFinishing }
}

/**
 * For example, an activity whose localClassName is com.google.android.gms.ads.AdActivity returns
 * true. Any class absent from the list, including a subclass of a listed one, returns false.
 */
internal fun Activity.isAdActivity(): Boolean = adActivityClassNames.contains(localClassName)

internal fun Activity.isNotAdActivity(): Boolean = !isAdActivity()
