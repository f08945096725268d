package core

import android.content.Context
import adid.AdIdProvider
import analytics4.Analytics
import app.config4.ConfigSource
import app.config4.RemoteConfigManager
import app.privatra.LanviTecFactory
import app.lifecycle.LifecycleModule
import ads.interstitial.Interstitial
import network.ConnectionManager
import mainscreen.MainScreenContract
import promo.CrossPromoController as SdkDelegate
import reward.RewardedAd2

/**
 * Initialization entry point.
 *
 * @constructor Create [SdkFacade] in [context].
 */
internal class SdkFacade private constructor(context: Context) : CoreApi, CoreComponent {

    /**
     * [SdkDelegate] to delegate initialization and provide [CoreBase] internals.
     */
    val delegate: SdkDelegate = run {
        val configSource: ConfigSource = RemoteConfigManager.obtainInstance()

        // The delegate is built once, when the facade is constructed. Every overridden property
        // reads through it, so they all share its state.
        LanviTecFactory.createController(
            context = context,
            configApi = configSource,
            connectionManager = ConnectionManager.create(context),
            analytics = Analytics.getInstance(),
            activityTracker = LifecycleModule.tracker,
            sessionTracker = LifecycleModule.sessionTracker,
            identification = AdIdProvider.getInstance()
        )
    }

    /**
     * These properties forward to the delegate on each read and keep no copy of their own.
     */
    override val campaign: Interstitial?
        get() = delegate.createInterstitialAd()

    override val rewardedCampaign: RewardedAd2?
        get() = delegate.createRewardedAd()

    override val rewardedAd: RewardedAd2?
        get() = delegate.createRewardedAd()

    override val mainScreen: MainScreenContract?
        get() = delegate.createMainAd()

    override val tracker
        get() = delegate.tracker

    override val repository
        get() = delegate.getCacheController()

    override val observeResults
        get() = delegate.campaignState

    override val observeReady
        get() = delegate.mainCampaignReady

    /**
     * Instance factory functions.
     *
     * Create an instance or get it if it was created previously.
     */
    companion object : util.time.SingletonHolder<CoreApi, Context>(::SdkFacade) {

        /**
         * Get the previously created instance.
         */
        @JvmStatic
        fun getDefault(): CoreApi {
            // Relies on an earlier getWithContext call, because there is no context here to create
            // an instance.
            return getValue()
        }

        /**
         * Get the instance or create a new one.
         *
         * @param arg Creation context.
         */
        @JvmStatic
        fun getWithContext(arg: Context): CoreApi {
            // The context is used only for the first creation. Later calls return the existing
            // instance.
            return getOrCreate(arg)
        }
    }
}
