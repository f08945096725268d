/*
 * Exposes the Adjust SDK's activity state by reading the private activityHandler field of an
 * AdjustInstance through reflection. On construction it looks up the handler and either wraps its
 * ActivityState at once or polls until one is available. Each getState call invokes the handler's
 * updateActivityStateI with the current time, then returns whichever proxy is held in state.
 */
package com.adjust.sdk

import android.annotation.SuppressLint
import app.logging.TaggedLogger
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class ActivityStateProviderImpl(
    private val adjustInstance: AdjustInstance = Adjust.getDefaultInstance(),
    private val logger: TaggedLogger,
) : ActivityStateProvider {
    @Suppress("PrivateApi")
    private var activityHandler: ActivityHandler? = null
    /**
     * Starts out wrapping an empty ActivityState so getState has something to return before the
     * handler's state is found.
     */
    private var state = ActivityStateProxy(ActivityState())

    init {
        tryInitActivityHandler()
        subscribeForActivityUpdates()
    }

    /**
     * Uses the current ActivityState if it is already available,
     * otherwise polls every 500 ms until the ActivityHandler provides one.
     */
    @SuppressLint("CheckResult")
    private fun subscribeForActivityUpdates() {
        val activityState = activityHandler?.activityState
        if (activityState != null) {
            state = ActivityStateProxy(activityState)
            return
        }

        // startWithItem(0) makes the first check immediate instead of after 500 ms, and
        // firstOrError ends the polling after the first non-null state.
        Observable.interval(500, TimeUnit.MILLISECONDS)
            .startWithItem(0L)
            .doOnNext { tryInitActivityHandler() }
            .filter {
                activityHandler?.activityState != null
            }
            .map {
                ActivityStateProxy(activityHandler!!.activityState)
            }
            .firstOrError()
            .subscribe(
                {
                    state = it
                },
                { t -> logger.logSevereThrowable("Unable to get Adjust Activity State", t) },
            )
    }

    private fun tryInitActivityHandler() {
        // Once the handler is found it is kept, so the reflective lookup runs again only while the
        // field is still null.
        if (activityHandler != null) return
        val field = adjustInstance::class.java.getDeclaredField("activityHandler")
        field.isAccessible = true
        activityHandler = field.get(adjustInstance) as? ActivityHandler
    }

    private fun updateActivityState() {
        tryInitActivityHandler()
        activityHandler?.let {
            // The private method is called with the current time in milliseconds; nothing happens
            // while the handler is still unknown.
            val method = it::class.java.getDeclaredMethod("updateActivityStateI", Long::class.java)
            method.isAccessible = true
            method.invoke(activityHandler, System.currentTimeMillis())
        }
    }

    override fun getState(): ActivityStateProxy {
        updateActivityState()
        logger.logFine("Adjust activity state updated, time spent: ${state.timeSpentSeconds}")
        return state
    }
}
