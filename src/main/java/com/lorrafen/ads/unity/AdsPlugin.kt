/*
 * Exposes static JVM entry points that forward to one AdsApi instance, built once from the current
 * activity's application. AdsInit parses JSON params, may set the logging level, and sends an
 * "EASdkInitialized" message when the init completable finishes. The Enable methods open the
 * interstitial and rewarded state subscriptions, and the Disable methods dispose them. Each ad
 * type has its own lock, so it holds at most one subscription at a time. State codes are mapped to
 * names and sent as Unity messages; the remaining methods pass arguments and results straight
 * through to the manager.
 */
package com.lorrafen.ads.unity

import com.lorrafen.ads.AdsApi
import com.lorrafen.ads.AdsManagerImpl
import ads.module.EasyAdsModule
import app.unity.JsonParams
import app.unity.UnityDispatchers
import app.unity.UnityMessage
import app.unity.UnityUtils
import banner4.BannerPosition
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.logging.Level

@Suppress("UNUSED", "unused")
object AdsPlugin {

    /**
     * Live interstitial state subscription, or null when none is open; it is only read and written
     * while holding interstitialLock.
     */
    private var interstitialSubscription: Disposable? = null
    private val interstitialLock = Any()

    /**
     * Rewarded counterpart of interstitialSubscription, guarded by rewardedLock in the same way.
     */
    private var rewardedSubscription: Disposable? = null
    private val rewardedLock = Any()

    /**
     * Evaluated when the object is first initialized, so the !! fails that initialization if no
     * current activity exists at that moment.
     */
    private val adsManager: AdsApi = AdsManagerImpl.getInstance(UnityUtils.getCurrentActivity()!!.application)

    /** The Unity thread of UnityDispatchers, as an RxJava 3 scheduler for the AdsApi streams. */
    private val unityScheduler = Schedulers.from(UnityDispatchers.executor)

    @JvmStatic
    fun AdsInit(params: String) {
        val unityParams = JsonParams.parse(params, "couldn't parse init params")
        // The level changes only when "logs" is present; for example {"logs":false} gives
        // Level.OFF, and an absent key leaves the current level untouched.
        if (unityParams.has("logs")) {
            EasyAdsModule.setLevel(
                level = if (unityParams.getBoolean("logs")) {
                    Level.ALL
                } else {
                    Level.OFF
                }
            )
        }

        // The returned Disposable is not kept, so this init notification cannot be cancelled
        // later.
        adsManager.asInitCompletable()
            .subscribeOn(unityScheduler)
            .subscribeBy {
                UnityMessage("EASdkInitialized").send()
            }
    }

    @JvmStatic
    fun DisableBanner() = adsManager.loadBanner()

    @JvmStatic
    fun DisableInterstitial() {
        // Holding the lock makes the manager call and the disposal atomic with respect to
        // EnableInterstitial, so a subscription created concurrently is never left without a
        // reference.
        synchronized(interstitialLock) {
            adsManager.load()

            interstitialSubscription?.dispose()
            // Clearing the field is what lets a later EnableInterstitial subscribe again.
            interstitialSubscription = null
        }
    }

    @JvmStatic
    fun DisableRewarded() {
        synchronized(rewardedLock) {
            adsManager.reset()

            rewardedSubscription?.dispose()
            rewardedSubscription = null
        }
    }

    @JvmStatic
    fun EnableBanner() = adsManager.hideBanner()

    @JvmStatic
    fun EnableInterstitial() {
        synchronized(interstitialLock) {
            adsManager.hide()

            // The null check stops repeated Enable calls from opening a second subscription that
            // would send every state change twice.
            if (interstitialSubscription == null) {
                subscribeInterstitialState()
            }
        }
    }

    @JvmStatic
    fun EnableRewarded() {
        synchronized(rewardedLock) {
            adsManager.dismiss()

            // Same guard as the interstitial path: only the first EnableRewarded after a Disable
            // resubscribes.
            if (rewardedSubscription == null) {
                subscribeRewardedState()
            }
        }
    }

    @JvmStatic
    fun GetBannerHeight(): Int = adsManager.getHeight()

    @JvmStatic
    fun GetLastAnrTimeInterval(): Long = adsManager.sessionSeconds

    @JvmStatic
    fun GetLastCrashTimeInterval(): Long = adsManager.lastCrashSeconds

    @JvmStatic
    fun HideBanner() = adsManager.destroyBanner()

    @JvmStatic
    fun IsInterstitialCached(placement: String): Boolean = adsManager.isAvailable2(placement)

    @JvmStatic
    fun IsInterstitialReady(placement: String): Boolean = adsManager.isShowing(placement)

    @JvmStatic
    fun IsRewardedCached(placement: String): Boolean = adsManager.canShow(placement)

    @JvmStatic
    fun SetAppScreen(screen: String?) = adsManager.trackEvent(screen)

    @JvmStatic
    fun SetLevelAttempt(attempt: Int) = adsManager.registerLevelAttempt(attempt)

    @JvmStatic
    fun SetRemoveAdsPurchased(purchased: Boolean) = adsManager.setAdsDisabled(purchased)

    @JvmStatic
    fun ShowBanner(placement: String, position: String) {
        // The position string goes through BannerPosition.fromValue; the offset overload below
        // converts it the same way.
        adsManager.showBanner(placement, BannerPosition.fromValue(position))
    }

    @JvmStatic
    fun ShowInterstitial(placement: String): Boolean = adsManager.isBlocked(placement)

    @JvmStatic
    fun ShowMaxMediationDebugger() = adsManager.openAdsTools()

    @JvmStatic
    fun ShowRewarded(placement: String): Boolean = adsManager.isAvailable(placement)

    @JvmStatic
    fun TrackUserAction() = adsManager.registerUserAction()

    @JvmStatic
    fun UpdateInterDelay() = adsManager.release()

    /**
     * Callers must hold interstitialLock, as EnableInterstitial does, because this assigns the
     * shared field without locking.
     */
    private fun subscribeInterstitialState() {
        interstitialSubscription = adsManager.stateObservable2
            .subscribeOn(unityScheduler)
            // numeric interstitial state to the name sent to Unity
            .map { state ->
                when (state) {
                    0 -> "idle"
                    1 -> "cached"
                    2 -> "shown"
                    3 -> "clicked"
                    4 -> "closed"
                    else -> "UNKNOWN"
                }
            }
            .subscribeBy(
                onError = {
                    EasyAdsModule.logSevereThrowable("Error received in stream EAInterstitialStateChanged", it)
                },
                onNext = { state ->
                    UnityMessage("EAInterstitialStateChanged")
                        .put("state", state)
                        .send()
                }
            )
    }

    private fun subscribeRewardedState() {
        // After onError the stream ends but the field stays non-null, so no resubscription happens
        // until DisableRewarded clears it; the interstitial stream behaves the same way.
        rewardedSubscription = adsManager.getStateObservable()
            .subscribeOn(unityScheduler)
            // numeric rewarded state to the name sent to Unity
            .map { state ->
                when (state) {
                    0 -> "idle"
                    1 -> "cached"
                    2 -> "shown"
                    3 -> "clicked"
                    4 -> "completed"
                    5 -> "closed"
                    else -> "UNKNOWN"
                }
            }
            .subscribeBy(
                onError = {
                    EasyAdsModule.logSevereThrowable("Error received in stream EARewardedStateChanged", it)
                },
                onNext = { state ->
                    UnityMessage("EARewardedStateChanged")
                        .put("state", state)
                        .send()
                }
            )
    }

    /**
     * This overload takes a dp argument and returns whatever toPixels gives for it, rather than
     * the banner's own height.
     */
    @JvmStatic
    fun GetBannerHeight(dp: Int): Int = adsManager.toPixels(dp)

    @JvmStatic
    fun ShowBanner(placement: String, position: String, offset: Int) {
        adsManager.showBanner(placement, BannerPosition.fromValue(position), offset)
    }
}
