/*
 * Supplies the Adjust advertising id as a Single for the base provider. fetchId runs fetchAdid on
 * an io thread. Each error goes to retryWhen with AdjustRetryPolicy and AdjustRetryDelays, which
 * resubscribes and so runs fetchAdid again. An error left after that is logged by
 * AdjustErrorLogger.
 */
package app.id

import identification.Logger2
import com.adjust.sdk.ActivityHandler
import com.adjust.sdk.Adjust
import io.reactivex.rxjava3.core.Single as x_2
import io.reactivex.rxjava3.core.SingleEmitter as y_2
import io.reactivex.rxjava3.schedulers.Schedulers as a_2

internal class AdjustIdProvider : AdvertisingIdProvider() {
    private var activityHandler: ActivityHandler? = null

    override fun fetchId(): x_2<String> = x_2.create<String> { emitter ->
        fetchAdid(emitter)
    }.subscribeOn(a_2.io())
        .retryWhen(AdjustRetryPolicy(AdjustRetryDelays.delays))
        .doOnError(AdjustErrorLogger)

    private fun fetchAdid(emitter: y_2<String>) {
        // Once fetching has started and access is off, the fetch succeeds with defaultId without
        // asking Adjust.
        if (fetchStarted.get() && !enabled.get()) {
            Logger2.logger.logFine("AdjustId access blocked, using empty id")
            // Access is not granted: report the default id
            emitter.onSuccess(defaultId)
        } else {
            if (Adjust.isEnabled()) {
                val adid = Adjust.getAdid()
                if (!adid.isNullOrEmpty()) {
                    Logger2.logger.logFine("AdjustId: $adid")
                    emitter.onSuccess(adid)
                } else {
                    emitter.onError(Throwable("AdjustId not ready"))
                }
            } else {
                bindActivityHandler()
                // A GDPR-forgotten state ends the fetch with defaultId instead of an error; a null
                // handler or state counts as not forgotten.
                if (activityHandler?.getActivityState()?.isGdprForgotten == true) {
                    emitter.onSuccess(defaultId)
                } else {
                    emitter.onError(Throwable("AdjustId not ready: adjust is not enabled"))
                }
            }
        }
    }

    // Reads the private activity handler of the default Adjust instance by reflection
    private fun bindActivityHandler() {
        if (activityHandler != null) return
        val adjust = Adjust.getDefaultInstance()
        // A missing field makes getDeclaredField throw inside the create block, so the Single ends
        // with that error.
        val handlerMethod = adjust.javaClass.getDeclaredField("activityHandler")
        handlerMethod.isAccessible = true
        activityHandler = handlerMethod.get(adjust) as? ActivityHandler
    }
}
