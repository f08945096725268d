/*
 * Sends collected ML events with device identifiers to the interstitial ML endpoint, then asks the
 * config repository to refresh so the new interstitial delay can be reported. updateInterDelay
 * builds an MlRequest with both serializers as info providers and runs it through the
 * RequestRunner, reporting any failure as ERR_PERSONALIZATION. On success updateConfig sets the
 * updating flag. If no new config is coming it reports STATE_SAME at once; otherwise
 * onConfigUpdated consumes the flag and reports whether the delay changed.
 */
package interstitial.ml

import android.content.Context
import adid.AdIdSource
import analytics4.MlAnalytics
import app.config4.ConfigRepository
import app.network.ApiResult
import app.network.RequestRunner
import com.lorrafen.web.utils.HostUtils
import interstitial.analytics.MlDelayReporter
import interstitial2.EasyInterNetwork
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext

internal class InterstitialMlControllerImpl(
    private val context: Context,
    private val configApi: ConfigRepository,
    private val identification: AdIdSource,
    private val mlAnalytics: MlAnalytics,
    private val requestManager: RequestRunner,
    private val externalIdsSerializer: ExternalIdsSerializer,
    private val sysInfoSerializer: SysInfoSerializer,
    private val logger: MlDelayReporter,
) : MlController {

    // True while a config refresh triggered by a successful ML request awaits its result
    private val updating = AtomicBoolean(false)

    /**
     * A failed or thrown observeFlag call is reported as ERR_CONFIG, and the flag is cleared so a
     * later onConfigUpdated stays silent.
     */
    private suspend fun updateConfig() = withContext(Dispatchers.IO) {
        EasyInterNetwork.logConfig("[ML] ML request success. Request config...")
        runCatching {
            // Set before the config request so that an onConfigUpdated call arriving during the
            // await is still matched to this refresh.
            updating.set(true)
            logger.requestConfig()
            // False means no new config will arrive, so the flag is cleared here rather than by
            // onConfigUpdated.
            if (configApi.observeFlag().await().not()) {
                updating.set(false)
                logger.reportDelay(MlDelayReporter.MlDelayResult.STATE_SAME)
                EasyInterNetwork.logConfig("[ML] Config is up-to-date")
            }
        }.onFailure { error ->
            updating.set(false)
            logger.reportDelay(MlDelayReporter.MlDelayResult.ERR_CONFIG)
            EasyInterNetwork.logWarning("[ML] Config update failed: ${error.message}")
        }
    }

    override suspend fun updateInterDelay() {
        withContext(Dispatchers.IO) {
            // The request is skipped only when euid is empty and neither the advertising nor the
            // installation ID is present.
            if (identification.euid.isEmpty() && externalIdsSerializer.hasAnyId().not()) {
                EasyInterNetwork.logConfig("[ML] Skip update inter delay. There are no available IDs")
                return@withContext
            }

            // Events are name/count pairs that become the body's "payload" object.
            val events = mlAnalytics.getMlEvents()
            if (events.isEmpty()) {
                EasyInterNetwork.logConfig("[ML] Skip update inter delay. Empty events list (no consent or ml flags)")
                return@withContext
            }

            EasyInterNetwork.logConfig("[ML] sending ML request. events: ${events.size}")

            val request = MlRequest(
                url = HostUtils.getInterstitialMlUrl(context),
                easyAppId = identification.lazyId,
                euid = identification.euid,
                mlEvents = events,
                infoProviders = listOf(externalIdsSerializer, sysInfoSerializer)
            )

            // Both error kinds lead to the same ERR_PERSONALIZATION report, and only Success goes
            // on to refresh the config.
            when (val result = requestManager.run(request)) {
                is ApiResult.HttpErrorResult -> {
                    EasyInterNetwork.logConfig("[ML] ML request error: ${result.body}")
                    logger.reportDelay(MlDelayReporter.MlDelayResult.ERR_PERSONALIZATION)
                }
                is ApiResult.ExceptionResult -> {
                    EasyInterNetwork.logConfig("[ML] ML request exception: ${result.e.message}")
                    logger.reportDelay(MlDelayReporter.MlDelayResult.ERR_PERSONALIZATION)
                }
                is ApiResult.Success -> {
                    updateConfig()
                }
            }
        }
    }

    /**
     * Runs on every config update but reports only while updating is true. compareAndSet clears
     * the flag in the same step, so a second call reports nothing. Delays arrive in milliseconds
     * and are reported in whole seconds, so 90000 ms becomes 90 and 1500 ms becomes 1.
     */
    override fun onConfigUpdated(oldDelay: Long, newDelay: Long) {
        val changed = (oldDelay != newDelay)
        EasyInterNetwork.logConfig("[ML] Config updated. inter_delay changed: $changed")

        if (updating.compareAndSet(true, false)) {
            if (changed) {
                logger.reportDelay(MlDelayReporter.MlDelayResult.STATE_CHANGED,
                    TimeUnit.MILLISECONDS.toSeconds(oldDelay),
                    TimeUnit.MILLISECONDS.toSeconds(newDelay))
            } else {
                logger.reportDelay(MlDelayReporter.MlDelayResult.STATE_SAME)
            }
        }

    }
}
