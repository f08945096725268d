/*
 * Gathers several ad-related identifiers behind AdIdSource: the Google advertising ID, two
 * IdProvider streams, a stored euid and a value from the manifest metadata. When the object is
 * built, the Play services lookup is cached and subscribed to at once, so it starts on an IO
 * thread and every later googleAdId subscriber gets the same result. If Play services is
 * unavailable or the lookup throws, RetryWithDelay retries it, using retryDelays as the delay
 * list. waitForAdIds and awaitGoogleAdId turn these results into Completables. The companion
 * creates instances with getWithContext, and the other accessors all go through getDefault.
 */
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
import io.reactivex.rxjava3.core.Completable as b_2
import io.reactivex.rxjava3.core.Observable as r_2
import io.reactivex.rxjava3.core.Single as x_2
import io.reactivex.rxjava3.schedulers.Schedulers as a_2

/**
 * Unified provider of ad identifiers.
 */
internal class AdIdProvider private constructor(context: Context) : AdIdSource {

    /**
     * The application context is used for the availability check, the advertising ID call and the
     * metadata read.
     */
    private val application = context.applicationContext as Application

    /**
     * Euid storage.
     */
    private val cachedIdStore: EuidProviderImpl = EuidProviderImpl(
        settings = PrefsEuidSource(context)
    )

    private val primaryIdSource: IdProvider = FirebaseIdProvider()
    /**
     * getId is called once, at construction, so every read returns the same Observable.
     */
    override val primaryIdFlow: r_2<String> = primaryIdSource.getId()

    private val fallbackIdSource: IdProvider = AdjustIdProvider()
    override val fallbackIdFlow: r_2<String> = fallbackIdSource.getId()

    /**
     * Kotlin's default lazy is synchronized, so the manifest is read once, on the first lazyId
     * access, and the result is kept.
     */
    private val lazyIdValue = lazy { readEasyAppId() }

    /**
     * Cached Google Ad ID info, fetched right away.
     */
    override val cachedAdInfo: x_2<AdvertisingIdClient.Info> =
        fetchAdInfo()
            .cache()
            .apply { subscribe({}, {}) }

    /**
     * Reads and writes go straight through cachedIdStore, which is backed by PrefsEuidSource.
     */
    override var euid: String
        get() = cachedIdStore.euid
        set(value) {
            cachedIdStore.euid = value
        }

    override fun setFallbackEnabled(enabled: Boolean) {
        fallbackIdSource.setEnabled(enabled)
    }

    override val lazyId: String get() = lazyIdValue.value

    override fun setPrimaryEnabled(enabled: Boolean) {
        primaryIdSource.setEnabled(enabled)
    }

    /**
     * A null id becomes "unknown". Errors from cachedAdInfo pass through unchanged, and no new
     * lookup starts.
     */
    override val googleAdId: x_2<String>
        get() = cachedAdInfo
            .map { it.id ?: "unknown" }

    /**
     * Get ad info from google play services.
     */
    override fun fetchAdInfo(): x_2<AdvertisingIdClient.Info> =
        x_2.create { emitter ->
            val googleAvailable = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(application)
            // Any status other than SUCCESS fails the Single, and that failure then enters
            // retryWhen below.
            if (googleAvailable != ConnectionResult.SUCCESS) {
                val errorMessage =
                    GoogleApiAvailabilityLight.getInstance().getErrorString(googleAvailable)
                emitter.onError(IllegalStateException("Google Play services error: $errorMessage"))
            } else {
                try {
                    // This call blocks, which is why the Single subscribes on Schedulers.io().
                    val info = AdvertisingIdClient.getAdvertisingIdInfo(application)
                    emitter.onSuccess(info)
                    Logger2.logger.logFine("GoogleAdId: $info")
                } catch (error: Exception) {
                    // This avoids signalling an error after disposal, which RxJava would send to
                    // its global error handler.
                    if (!emitter.isDisposed) {
                        emitter.onError(error)
                    }
                }
            }
        }
            .subscribeOn(a_2.io())
            .retryWhen(object : RetryWithDelay(
                retryDelays
            ) {
                // This runs only for logging before each delayed retry.
                override fun waitSeconds(seconds: Int) {
                    Logger2.logger.logConfig("GoogleAdId will retry in $seconds(s)")
                }
            })
            .doOnError { Logger2.logger.logSevereThrowable("Error on GoogleAd fetch", it) }

    /**
     * Get cached value of google ad id info.
     */
    override fun observeEuid(): r_2<String> = cachedIdStore.observeEuid()

    /**
     * Wait for required adIds to be delivered.
     */
    fun waitForAdIds(): b_2 {
        // The result completes only after all three sources emit. It fails if any of them errors,
        // or if the primary or fallback flow completes without a value.
        return x_2.zip(
            googleAdId,
            primaryIdFlow.firstOrError(),
            fallbackIdFlow.firstOrError(),
            { _, _, _ -> }
        ).ignoreElement()
    }

    /**
     * Wait for google ad id to be received from GMS, fail if an error occurred.
     */
    fun awaitGoogleAdId(): b_2 {
        // The result completes when the cached Google ID arrives and fails with whatever error
        // ends the retries.
        return googleAdId.ignoreElement()
    }

    /**
     * Reads EasyAppId from the manifest metadata.
     */
    private fun readEasyAppId(): String {
        val easyAppId = application.getMetaString("com.lorrafen.EasyAppId")
        // A missing or empty value is only logged and does not throw. The method then returns an
        // empty string.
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
            return getValue()
        }

        /**
         * This and the next two accessors are aliases of getDefault.
         */
        @JvmStatic
        fun getInstance(): AdIdProvider = getDefault()

        fun obtainInstance(): AdIdProvider = getDefault()

        val source: AdIdProvider get() = getDefault()

        fun getWithContext(arg: Context): AdIdProvider {
            // This is the only accessor here that passes a Context, which getOrCreate needs to
            // build the first instance.
            return getOrCreate(arg)
        }
    }
}
