/*
 * Singleton ConnectionApi implementation over the platform ConnectivityManager. It builds one
 * shared OkHttpClient on first use, with a small disk cache and identification interceptors, and
 * exposes network availability and type both as one-off reads and as streams. On Android R and
 * later the streams map the events that DefaultNetworkSource emits. On older versions each
 * InternetNetworkSource event only triggers a fresh query of the manager. Both streams start with
 * the current value and drop consecutive duplicates.
 */
package network

import android.content.Context
import android.os.Build
import app.ext.getConnectivityManager
import app.ext.isDebuggable
import app.network2.DefaultNetworkSource
import app.network2.InternetNetworkSource
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import util.time.SingletonHolderWithArg
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Provides network connection state tool.
 */
@Suppress("DEPRECATION")
class ConnectionManager private constructor(context: Context) : ConnectionApi {

    companion object : SingletonHolderWithArg<ConnectionManager, Context>(::ConnectionManager) {
        /**
         * Creates an instance of [ConnectionManager].
         * Or gets previously created instance as a singleton.
         */
        fun create(context: Context): ConnectionManager {
            return getOrCreate(context)
        }
    }

    private val connectivityManager = context.getConnectivityManager()
    /**
     * Response cache of 1024 * 1024 bytes (1 MiB) in the modules-web folder under the app cache
     * directory.
     */
    private val cache = Cache(File(context.cacheDir, "modules-web"), 1024L * 1024)

    /**
     * Built on first access; interceptors run in the order added, so the debug body logger, added
     * last, sees the User-Agent and EUID headers already set.
     */
    override val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .readTimeout(15000, TimeUnit.MILLISECONDS)
            .addInterceptor(UserAgentInterceptor(context))
            .addInterceptor(EuidRequestInterceptor())
            .addInterceptor(EuidResponseInterceptor())
            .cache(cache)
            .apply {
                if (context.isDebuggable) {
                    val interceptor = HttpLoggingInterceptor()
                    interceptor.level = HttpLoggingInterceptor.Level.BODY
                    addInterceptor(interceptor)
                }
            }
            .build()
    }

    /**
     * Must stay below connectivityManager: building the stream calls isNetworkAvailable() for
     * startWith right away, so its first value is the one read at construction.
     */
    override val networkAvailabilityFlow: Flow<Boolean> =
        observeNetworkAvailability().asFlow()

    override val networkType: String
        get() = connectivityManager.getNetworkType()

    override fun isNetworkAvailable(): Boolean {
        return connectivityManager.isNetworkAvailable()
    }

    override fun observeNetworkAvailability(): Observable<Boolean> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Observable
                .create(DefaultNetworkSource(connectivityManager))
                .map { it.isNetworkAvailable }
                .startWith(isNetworkAvailable())
                .distinctUntilChanged()
        } else {
            return Observable
                .create(InternetNetworkSource(connectivityManager))
                .map { isNetworkAvailable() }
                .startWith(isNetworkAvailable())
                .distinctUntilChanged()
        }
    }

    fun observeNetworkType(): Observable<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Observable
                .create(DefaultNetworkSource(connectivityManager))
                .map { it.connectionType }
                .startWith(networkType)
                .distinctUntilChanged()
        } else {
            Observable
                .create(InternetNetworkSource(connectivityManager))
                .map { networkType }
                .startWith(networkType)
                .distinctUntilChanged()
        }
    }
}
