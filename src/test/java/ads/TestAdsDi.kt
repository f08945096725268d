package ads

import ads.bidding.AdResult
import ads.config2.AdNetworkAuctionConfigImpl
import ads.events.AdMediationInfo
import ads.events.AdTypeEventData
import ads.manager2.AdsDependencyProvider
import ads.nativebanner.TemplateType
import analytics4.EventConsumer
import app.ads.factory.AdsDependencies
import app.analytics.info.ConnectionInfoProvider
import app.analytics.info2.AdEventParamsProvider
import app.analytics.info2.OrientationInfoProvider
import app.analytics.info2.PersonalizedAdsInfoProvider
import app.dalvavel.config.DalvaVelBannerNativeConfig
import app.dependencies2.Dependencies
import app.lifecycle.LifecycleModule
import app.mediator.MediatorConfigImpl
import com.lorrafen.ads.AdNetwork
import com.lorrafen.analytics.event.Event
import consent6.ConsentManager
import impression.ImpressionId
import lifecycle.activity.ActivityTracker
import network.ConnectionManager
import org.robolectric.RuntimeEnvironment
import solrorel.DalvaVelEventListener
import util.time.ClockImpl
import java.util.TreeMap
import ads.dependencies.AdDependencies as BaseDependencies
import app.dependencies.AdDependencies as ScopedDependencies
import app.di.AdDependencies as NetworkDependencies

/**
 * The ads DI the app's start builds, for one adapter under test: the common event info, an AppLovin MAX
 * mediator, a clock, the lifecycle module's session tracker (started here, as the app does); [events] gets
 * what is logged. It stands for each DI interface the adapters take.
 */
internal class TestAdsDi : AdsDependencyProvider, AdsDependencies, Dependencies, ScopedDependencies {
    private val app = RuntimeEnvironment.getApplication()
    val events = mutableListOf<Event>()
    override val calendar = ClockImpl()
    override val commonInfo = AdEventParamsProvider(
        ConnectionInfoProvider(ConnectionManager.getOrCreate(app)),
        OrientationInfoProvider(app.resources),
        PersonalizedAdsInfoProvider(ConsentManager.getInstance(app))
    )
    override val mediationInfo = AdMediationInfo(MediatorConfigImpl(true, AdNetwork.APPLOVIN_MAX, 3000, true))
    override val analytics = EventConsumer { events += it }
    override val loggerDi: BaseDependencies get() = this
    override val loggingDependencies: Dependencies get() = this
    override val sessionTracker = LifecycleModule.start(app).sessionTracker
    override val adUnitInfo = AdTypeEventData()

    /** What a network's SDK wrapper takes: the app, an activity tracker on it, consent, a clock. */
    fun network() = NetworkDependencies(app, ActivityTracker().also { it.registerCallbacks(app) }, ConsentManager.getInstance(app), ClockImpl())
}

/** An auction listener that ignores every callback. */
internal val noBidListener = object : DalvaVelEventListener {
    override fun onBidRequested(adapter: ads.bidding.BidAdapter<*, *>, adUnit: String) {}
    override fun onBidResult(result: AdResult<*>) {}
    override fun onAuctionStarted(impressionId: ImpressionId, adRequestTimestampMillis: Long) {}
    override fun onAuctionFinished(result: AdResult.Success<*>?) {}
}

/** AdMob's post-bid units of one format, by price. */
internal class AdMobUnits(prices: Map<Double, String>) : DalvaVelBannerNativeConfig {
    override val adUnitIds = TreeMap(prices)
    override val isEnabled = prices.isNotEmpty()
    override val auctionConfig = AdNetworkAuctionConfigImpl(0.0, 1)
    override val template = TemplateType.ICON
    override val isSmart = false
}
