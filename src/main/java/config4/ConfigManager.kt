/*
 * Fetches two remote configurations, the main one and the LanviTec one, and stores them through
 * ConfigStorage while reporting timings, changes and failures to AdConfigEventReporter. Both
 * public methods go through sendRequest2, which checks connectivity on the IO scheduler, runs a
 * new ConfigRequest carrying the stored eTag, logs each outcome and retries through
 * RetryWithDelay. The returned Rx types are lazy, so no request is sent until a caller subscribes.
 */
package config4

import android.content.Context
import android.os.SystemClock
import adid.AdIdSource
import app.device.AnalyticsPayloadBuilder
import app.device.RequestFactory
import app.reactive.RetryWithDelay
import app.session2.SessionTracker
import com.lorrafen.web.utils.HostUtils
import config2.ConfigModule
import config3.ConfigStorage
import adconfig.AdConfigEventReporter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import network.BaseNetworkChecker
import network.ConnectionManager
import network.ParamsProvider
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

internal class ConfigManager(
    context: Context,
    connectionManager: ConnectionManager,
    sessionTracker: SessionTracker,
    private val settings: ConfigStorage,
    private val logger: AdConfigEventReporter,
    private val identificationApi: AdIdSource
) : BaseNetworkChecker(context, connectionManager) {

    /**
     * Built once here and shared by every payload builder that sendRequest2 creates.
     */
    private val requestFactory: RequestFactory =
        RequestFactory(context, identificationApi, sessionTracker)

    /**
     * Set when sendConfigRequest2 is called, not when its Single is subscribed, and passed to the
     * loaded event as the start of the timing.
     */
    var requestStartTime: Long = 0L
        private set

    /**
     * Turns a failure into the short reason used in logs and failure events; for example, an HTTP
     * 500 from ConfigRequest becomes "500", and any unlisted error becomes "connection exception".
     */
    private fun Throwable.toErrorReason(): String {
        return when (this) {
            is UnknownHostException -> "no_internet"
            is SocketTimeoutException -> "timeout"
            is SSLHandshakeException -> "ssl handshake exception"
            is ConfigRequestException -> this.code.toString()
            else -> "connection exception"
        }
    }

    private fun sendRequest2(
        url: String,
        tag: String,
        params: ParamsProvider?,
        eTag: String,
        sandboxId: String? = null
    ): Single<ConfigResult> {
        // blockingGet rethrows any error from the connection check, so that error fails the chain
        // like a request error; the value it returns is ignored by flatMap.
        return Single.fromCallable { checkConnection().blockingGet() }
            .subscribeOn(Schedulers.io())
            .flatMap {
                // A new request and payload builder are made for each subscription, so a retry
                // resubscribes from the connection check and posts a newly built payload.
                ConfigRequest(
                    client = connectionManager.httpClient,
                    url = url,
                    easyAppId = identificationApi.lazyId,
                    deviceInfoSerializer = AnalyticsPayloadBuilder(requestFactory, params),
                    eTag = eTag,
                    sandboxId = sandboxId
                ).fetch()
            }
            .doOnSubscribe {
                ConfigModule.logFine("$tag: send")
            }
            .doOnSuccess { result ->
                when (result) {
                    is ConfigResult.Success -> {
                        ConfigModule.logFine("$tag: complete, eTag = ${result.eTag}")
                    }
                    ConfigResult.NotModified -> {
                        ConfigModule.logFine("$tag: not modified, skipping update")
                    }
                }
            }
            .doOnError { error ->
                ConfigModule.logSevere("$tag: failed - ${error.toErrorReason()}")
            }
            .retryWhen(object : RetryWithDelay(retryDelays) {
                // This hook only logs the wait; the delays come from the four 30-second entries of
                // retryDelays given to RetryWithDelay.
                override fun waitSeconds(i: Int) {
                    ConfigModule.logConfig("$tag: Retry in $i(s)")
                }
            })
    }

    /**
     * Send config request to server.
     *
     * @param params payload generator class [ParamsProvider] .
     */
    fun sendConfigRequest2(params: ParamsProvider?): Single<Boolean> {
        requestStartTime = SystemClock.elapsedRealtime()
        // This failure event sits after retryWhen, so it fires once, after the retries are used
        // up, while sendRequest2 logs every failed attempt.
        return sendRequest2(
            HostUtils.getInitUrl(context),
            "ConfigRequest",
            params,
            settings.getConfigEtag(),
            settings.getSandboxId()
        )
            .map { response ->
            logger.sendConfigLoaded(requestStartTime)
            // NotModified skips this block and yields false, leaving the stored config and eTag
            // untouched.
            if (response is ConfigResult.Success) {
                // The eTag is stored before the save, so it is updated even when saveConfig
                // reports no change.
                settings.setConfigEtag(response.eTag)
                // The changed event and the true result both depend on the storage reporting that
                // it saved the config.
                if (settings.saveConfig(response.config)) {
                    logger.sendConfigChanged()
                    return@map true
                }
            }
            return@map false
        }.doOnError { error ->
            logger.sendConfigLoadFailed(error.toErrorReason())
        }
    }

    /**
     * Follows the same flow as sendConfigRequest2, but sends no sandbox id and keeps its own eTag
     * and a local start time; the result is reduced to completion only.
     */
    fun sendLanviTecConfig(params: ParamsProvider?): Completable {
        val startTime: Long = SystemClock.elapsedRealtime()
        return sendRequest2(
            HostUtils.getLanviTecUrl(context),
            "LanviTecRequest",
            params,
            settings.getLanviTecConfigEtag()
        ).doOnSuccess {
            if (it is ConfigResult.Success) {
                settings.setLanviTecConfigEtag(it.eTag)
                if (settings.saveLanviTecConfig(it.config)) {
                    logger.sendLanviTecConfigChanged()
                }
            }
            // Unlike the main config, the loaded event here is sent after the save, for both
            // Success and NotModified.
            logger.sendLanviTecLoaded(startTime)
        }.doOnError { error ->
            logger.sendLanviTecLoadFailed(error.toErrorReason())
        }
            .ignoreElement()
    }
}
