package adid

import android.app.Application
import android.content.Context
import app.euid.EuidProviderImpl
import app.ext.getMetaString
import app.id.AdjustIdProvider
import app.id.FirebaseIdProvider
import app.id.IdProvider
import app.logs.Logger2
import app.reactive.RetryWithDelay
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import identity.PrefsEuidSource
import lv.b_2
import lv.r_2
import lv.x_2
import mw.a_2

/**
 * Unified provider of ad identifiers.
 */
internal class AdIdProvider private constructor(context: Context) : AdIdSource {

    /**
     * Keep this declared before cachedGoogleAdInfo. Its initializer calls fetchAdInfo, which reads
     * this field. The cast throws if applicationContext is not an Application.
     */
    private val application = context.applicationContext as Application

    /**
     * Euid storage.
     */
    private val cachedIdStore: EuidProviderImpl = EuidProviderImpl(
        source = PrefsEuidSource(context)
    )

    private val primaryIdSource: IdProvider = FirebaseIdProvider()
    /**
     * The flow is read from the source once. Enabling or disabling the source later does not
     * replace it.
     */
    private val primaryIdFlow: r_2<String> = primaryIdSource.id

    private val fallbackIdSource: IdProvider = AdjustIdProvider()
    private val fallbackIdFlow: r_2<String> = fallbackIdSource.id

    /**
     * The manifest is read on the first getLazyId call only. The result, even if empty, is reused.
     */
    private val lazyId = lazy { readEasyAppId() }

    /**
     * Cached Google Ad ID info, fetched right away.
     */
    private val cachedGoogleAdInfo: x_2<AdvertisingIdClient.Info> =
        fetchAdInfo()
            .g()
            .apply { C() }

    /**
     * Euid reads, writes and observation all go through the prefs-backed store.
     */
    override fun getEuid(): String = cachedIdStore.getEuid()

    override fun getFallbackIdFlow() = fallbackIdFlow

    override fun setFallbackEnabled(enabled: Boolean) {
        fallbackIdSource.setEnabled(enabled)
    }

    override fun getLazyId(): String = lazyId.value

    override fun setPrimaryEnabled(enabled: Boolean) {
        primaryIdSource.setEnabled(enabled)
    }

    /**
     * Built on cachedGoogleAdInfo, not on a fresh fetchAdInfo call. A null id becomes the literal
     * "unknown".
     */
    override fun getGoogleAdId(): x_2<String> {
        return cachedGoogleAdInfo
            .w { it.id ?: "unknown" }
    }

    override fun getPrimaryIdFlow() = primaryIdFlow

    /**
     * Get ad info from google play services.
     */
    override fun fetchAdInfo(): x_2<AdvertisingIdClient.Info> =
        x_2.h { emitter ->
            val googleAvailable = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(application)
            if (googleAvailable != ConnectionResult.SUCCESS) {
                val errorMessage =
                    GoogleApiAvailabilityLight.getInstance().getErrorString(googleAvailable)
                emitter.onError(IllegalStateException("Google Play services error: $errorMessage"))
            } else {
                try {
                    // This is a blocking Play services call, and it must not run on the main
                    // thread.
                    val info = AdvertisingIdClient.getAdvertisingIdInfo(application)
                    emitter.onSuccess(info)
                    // This line runs after onSuccess, so if it throws, the catch is reached with a
                    // value already emitted.
                    Logger2.logger.logFine("GoogleAdId: $info")
                } catch (error: Exception) {
                    if (!emitter.f()) {
                        emitter.onError(error)
                    }
                }
            }
        }
            .G(a_2.c())
            .B(object : RetryWithDelay(
                delayInSeconds = retryDelays
            ) {
                // This override only logs. retryDelays holds 5, 15, 30 and 300 seconds.
                override fun waitSeconds(seconds: Int) {
                    Logger2.logger.logConfig("GoogleAdId will retry in $seconds(s)")
                }
            })
            .k { Logger2.logger.logSevereThrowable("Error on GoogleAd fetch", it) }

    /**
     * Get cached value of google ad id info.
     */
    override fun getCachedAdInfo(): x_2<AdvertisingIdClient.Info> = cachedGoogleAdInfo

    override fun setEuid(value: String) = cachedIdStore.setEuid(value)

    override fun observeEuid(): r_2<String> = cachedIdStore.observeEuid()

    /**
     * Wait for required adIds to be delivered.
     */
    fun waitForAdIds(): b_2 {
        // The combiner ignores all three values; only their arrival matters.
        return x_2.P(
            getGoogleAdId(),
            getPrimaryIdFlow().M(),
            getFallbackIdFlow().M(),
            { _, _, _ -> }
        ).u()
    }

    /**
     * Wait for google ad id to be received from GMS, fail if an error occurred.
     */
    fun awaitGoogleAdId(): b_2 {
        return getGoogleAdId().u()
    }

    /**
     * Reads EasyAppId from the manifest metadata.
     */
    private fun readEasyAppId(): String {
        val easyAppId = application.getMetaString("com.lorrafen.EasyAppId")
        // A missing or empty key is only logged. Callers get an empty string, not an exception.
        if (easyAppId.isNullOrEmpty()) {
            Logger2.logger.logSevere(
                "EasyAppID not found. Please add this line to AndroidManifest: " +
                        "<meta-data android:name=\"com.lorrafen.EasyAppId\" android:value=\"@string/non-translatable-res-app-id-here\" />"
            )
        }

        return easyAppId.orEmpty()
    }

    /**
     * Instance factory functions.
     *
     * Create an instance or get it if it was created previously.
     */
    companion object : util.time.SingletonHolder<AdIdProvider, Context>(::AdIdProvider) {

        /**
         * Get the previously created [AdIdProvider].
         */
        @JvmStatic
        fun getDefault(): AdIdProvider {
            // Relies on an earlier getWithContext call, because there is no context here to create
            // an instance.
            return getValue()
        }

        fun getWithContext(arg: Context): AdIdProvider {
            // The context is used only for the first creation. Later calls return that same
            // instance.
            return getOrCreate(arg)
        }
    }
}
