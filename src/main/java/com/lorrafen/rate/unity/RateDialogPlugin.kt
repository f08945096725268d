/*
 * Exposes rate-dialog calls to Unity as static JVM methods. Two entry points ask the shared
 * RateManager to show the dialog, either now or after a delay, and return its answer. RateInit
 * relays each later dialog state to Unity as an ERDialogStateChanged message.
 */
package com.lorrafen.rate.unity

import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import ratelog.RateLog
import rate.RateManager
import app.unity.JsonParams
import app.unity.UnityDispatchers
import app.unity.UnityMessage as UnityMessageBuilder

/**
 * Rate dialog static interface to access native API.
 */
@Suppress("unused")
object RateDialogPlugin {

    private val rateManager: RateManager = RateManager.getInstance()

    /**
     * Shows rate dialog.
     */
    @JvmStatic
    fun RateDialogShow(): Boolean {
        return rateManager.tryShowRate()
    }

    /**
     * Shows rate dialog after the delay in milliseconds given as show_delay_ms in [params].
     */
    @JvmStatic
    fun RateDialogShow(params: String): Boolean {
        val file = JsonParams.parse(params, "couldn't parse rate params")
        // Params without show_delay_ms mean no delay. For {"show_delay_ms":1500}, the value is
        // read as an Int and widened to 1500L, so only delays within Int range can be given.
        val delay: Long = if (file.has("show_delay_ms"))
            file.getInt("show_delay_ms").toLong() else 0

        return rateManager.tryShowRateDelayed(delay)
    }

    /**
     * Forwards each rate dialog state to Unity as a string label.
     */
    @JvmStatic
    fun RateInit() {
        // States are moved to the Unity dispatch executor before being mapped and sent. Unlisted
        // codes such as 0 or 5 become "UNKNOWN". Once an error is logged the stream ends, so no
        // later states reach Unity.
        rateManager
            .getRatePublisher()
            .observeOn(Schedulers.from(UnityDispatchers.executor))
            .map { state ->
                when (state) {
                    1 -> "shown"
                    2 -> "closed"
                    3 -> "rated"
                    4 -> "canceled"
                    else -> "UNKNOWN"
                }
            }
            .subscribeBy(
                onError = { throwable: Throwable ->
                    RateLog.logWarningThrowable("Error received in stream ERDialogStateChanged", throwable)
                },
                onNext = { state: String ->
                    UnityMessageBuilder("ERDialogStateChanged")
                        .put("state", state)
                        .send()
                }
            )
    }
}
