/*
 * Supplies defaults for most of SdkInitializer's factory hooks. Each returns either a shared
 * instance taken from a singleton or a new object built from the logger or the context. The class
 * stays abstract because createDataSource, createTracker, createSessionSource and
 * createDeserializer are left to subclasses.
 */
package sdk.init

import adid.AdIdProvider
import adid.AdIdSource
import analytics.enrich.DeviceInfoProvider
import analytics.enrich.DeviceInfoProviderImpl
import analytics.enrich.RxSchedulers
import analytics.enrich.SchedulersProvider
import analytics.migration.EventsSettings
import analytics.migration.SettingsStore
import analytics.migration.VersionMigrator
import android.content.Context
import app.config4.ConfigSource
import app.config4.RemoteConfigManager
import app.lifecycle.LifecycleModule
import app.logging.TaggedLogger
import app.session2.SessionTracker
import com.adjust.sdk.ActivityStateProvider
import com.adjust.sdk.ActivityStateProviderImpl
import consent6.ConsentManager
import consent6.PrivacyConsentStore
import util.time.Clock
import util.time.ClockImpl

/**
 * Default implementation of SdkInitializer.
 */
internal abstract class DefaultSdkInitializer(logger: TaggedLogger) : SdkInitializer(logger) {

    /**
     * Builds a new provider on each call, handing it the logger given to the initializer.
     */
    protected override fun createActivityStateProvider(): ActivityStateProvider {
        return ActivityStateProviderImpl(logger = logger)
    }

    /**
     * Builds a new ClockImpl on each call; initialize() calls it once.
     */
    protected override fun createCalendar(): Clock {
        return ClockImpl()
    }

    protected override fun createEventTracker(): SessionTracker {
        return LifecycleModule.sessionTracker
    }

    /**
     * Builds a context-backed SettingsStore whose VersionMigrator uses the same context.
     */
    protected override fun createNetworkStatus(context: Context): EventsSettings {
        return SettingsStore(context, VersionMigrator(context))
    }

    /**
     * Takes the instance from RemoteConfigManager.obtainInstance() instead of building one.
     */
    protected override fun createSettingsProvider(): ConfigSource {
        return RemoteConfigManager.obtainInstance()
    }

    /**
     * Uses the consent store held by the ConsentManager singleton, so events are built from that
     * store's consent state.
     */
    protected override fun createStorage(): PrivacyConsentStore {
        return ConsentManager.getInstance().consentStore
    }

    protected override fun createPreferences(context: Context): DeviceInfoProvider {
        return DeviceInfoProviderImpl(context)
    }

    /**
     * Reuses the AdIdProvider singleton as the ad-id source.
     */
    protected override fun createAnalyticsProvider(): AdIdSource {
        return AdIdProvider.getInstance()
    }

    protected override fun createErrorReporter(): SchedulersProvider {
        // Returns the RxSchedulers object itself as the SchedulersProvider.
        return RxSchedulers
    }
}
