/*
 * Tracks one open ad through integer states guarded by a lock, and publishes each change on a
 * BehaviorSubject that drives impression logging. `show` and a four-hour timer request states 2
 * and 1 through `tryTransition`, which accepts only allowed moves from the current state, so
 * whichever succeeds first wins; a successful show also cancels the timer. `destroy` forces state
 * 7 and completes the subject, so no further events follow. A StateFix object is handed the same
 * subject, and its `onStateEvent` hook can push the ad to state 3, 4 or 6 while it is showing or
 * available.
 */
package com.lorrafen.ads.controller.openad

import ag.EventNames
import android.annotation.SuppressLint
import android.app.Activity
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import nc.ImpressionId
import of.OpenAd
import of.OpenAdState
import of.StateFix
import pf.ImpressionLogger
import tf.AdLog

@SuppressLint("CheckResult")
internal abstract class OpenAdImpl(
    final override val adNetwork: AdNetwork,
    private val impressionId: ImpressionId,
    private val logger: ImpressionLogger
) : OpenAd {

    /**
     * Volatile so `isShowing` and `isAvailable` read the latest value without taking the lock.
     */
    @Volatile
    private var state: Int = 0
    private val logTag = "[AD: $adNetwork]"

    private val lock = ReentrantLock()
    /**
     * Seeded with 0 and replays the latest state to each new subscriber.
     */
    private val stateSubject = BehaviorSubject.createDefault(state)

    @Keep
    private val stateFix = object : StateFix(stateEvents = stateSubject) {
        // Calls `updateState` directly, bypassing `tryTransition`'s rules; for example, event 2
        // arriving while the state is 2 moves the ad to 3, and any unmatched combination returns
        // with no change.
        override fun onStateEvent(state: Int) {
            // Maps an observed event onto the ad state it implies, if any
            val fixedState: Int = when {
                state == 1 && isShowing() -> 4
                state == 2 && isShowing() -> 3
                state == 3 && isAvailable() -> 6
                else -> return
            }

            AdLog.i("$logTag Fix event: ${EventNames.nameOf(state)}")
            updateState(fixedState)
        }
    }

    // Expires the ad after four hours
    private var timeout: Disposable? = Completable.timer(4L, TimeUnit.HOURS)
        .subscribe {
            // Succeeds only while the state is still 0, so after a show or destroy the expiry is
            // refused.
            tryTransition(1)
        }

    init {
        // The subject delivers the initial 0 at once, which maps to no logger call, as do states
        // 2, 5 and 7.
        stateSubject.subscribe { state ->
            when (state) {
                1 -> logger.onExpired()
                3 -> logger.onShown()
                4 -> logger.onShowFailed()
                6 -> logger.onCompleted()
            }
        }
    }

    /**
     * Nulling after dispose makes later calls from `show` or `destroy` do nothing.
     */
    private fun cancelTimeout() {
        timeout?.dispose()
        timeout = null
    }

    override val stateEvents: Observable<Int>
        get() = stateSubject

    private fun isShowing(): Boolean {
        return state == 2
    }

    private fun updateState(newState: Int) {
        AdLog.d("$logTag State update: ${OpenAdState.describe(state)} -> ${OpenAdState.describe(newState)}")
        state = newState
        // Emits after the field is written, so subscribers calling `isShowing` or `isAvailable`
        // see the new value.
        stateSubject.onNext(newState)
    }

    override fun isAvailable(): Boolean {
        return when (state) {
            2,
            3,
            5 -> true
            else -> false
        }
    }

    override fun show(activity: Activity): Boolean {
        // Succeeds only from state 0, so a second call, or a call after expiry, returns false.
        return tryTransition(2).also { shown ->
            if (shown) {
                cancelTimeout()
            }
        }
    }

    override fun destroy() {
        lock.withLock {
            if (state == 7) {
                AdLog.i("$logTag Already destroyed")
                return
            }

            updateState(7)
            // Ends the stream for every subscriber right after they receive 7.
            stateSubject.onComplete()

            cancelTimeout()
        }
    }

    protected fun tryTransition(newState: Int): Boolean {
        AdLog.v("$logTag Attempt State Transition: ${OpenAdState.describe(newState)}")
        return lock.withLock {
            // Requesting the current state again reports false rather than success.
            if (state == newState) {
                // Do nothing
                return@withLock false
            }

            // States 1, 4, 6 and 7 are final; the others only move forward from allowed states
            when {
                newState == 7 -> {
                    AdLog.w("$logTag Call destroy method directly")
                    return@withLock false
                }
                state == 1
                        || state == 4
                        || state == 6
                        || state == 7 -> {
                    return@withLock false
                }
                newState == 1 && state != 0 -> return@withLock false
                newState == 2 && state != 0 -> return@withLock false
                // For example, from 3 a request for 5 passes because 3 is not below 3, while a
                // request for 3 from 0 is refused since only state 2 may become 3.
                newState == 3 && state != 2 -> return@withLock false
                newState == 4 && state < 2 -> return@withLock false
                newState == 5 && state < 3 -> return@withLock false
                newState == 6 && state < 2 -> return@withLock false
            }

            // Reached only when no rule refused the move, such as 0 to 2 on show.
            updateState(newState)
            return@withLock true
        }
    }
}
