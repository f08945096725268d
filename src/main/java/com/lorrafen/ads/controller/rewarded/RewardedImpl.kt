/*
 * Tracks the lifecycle of a rewarded ad as an integer state machine and publishes every change
 * through a BehaviorSubject. Subclasses move it through tryTransition, which checks each request
 * against the allowed edges under a lock and then calls setState. setState records timing and
 * completion, writes the volatile state and emits it. A subscriber set up in init turns emitted
 * states into logger calls for the stored placement. The stateFix helper watches the same subject
 * and forces a state when an AdStatus event arrives that the normal flow missed. destroy ends the
 * stream, after which tryTransition rejects every request.
 */
package com.lorrafen.ads.controller.rewarded

import app.rewarded.ActivityAwareController
import y9.AdStatus
import android.app.Activity
import android.os.SystemClock
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.controller.rewarded.RewardedStates.Companion.CLICKED
import com.lorrafen.ads.controller.rewarded.RewardedStates.Companion.CLOSED
import com.lorrafen.ads.controller.rewarded.RewardedStates.Companion.COMPLETED
import com.lorrafen.ads.controller.rewarded.RewardedStates.Companion.DESTROYED
import com.lorrafen.ads.controller.rewarded.RewardedStates.Companion.EXPIRED
import com.lorrafen.ads.controller.rewarded.RewardedStates.Companion.IDLE
import com.lorrafen.ads.controller.rewarded.RewardedStates.Companion.PLAYBACK_ERROR
import com.lorrafen.ads.controller.rewarded.RewardedStates.Companion.PLAYING
import com.lorrafen.ads.controller.rewarded.RewardedStates.Companion.SHOW_REQUESTED
import com.lorrafen.ads.controller.rewarded.RewardedStates.Companion.stateName
import eventlog.AdEventLogger
import impression.AdImpressionInfo
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import talnenix.RewardedAdType
import app.session2.SessionTracker
import java.util.concurrent.locks.ReentrantLock

internal abstract class RewardedImpl(
    private val impressionData: AdImpressionInfo,
    private val logger: AdEventLogger,
    private val sessionTracker: SessionTracker
) : RewardedController {

    /**
     * Serialises tryTransition and destroy so that checking the current state and the following
     * setState happen as one step.
     */
    private val lock = ReentrantLock()
    private val logTag = "[AD: ${impressionData.network}]"

    /**
     * Written only by setState, and volatile because isActive, isShowRequested and isFixNeeded
     * read it without taking the lock.
     */
    @Volatile
    private var state: Int = IDLE

    /**
     * Starts with IDLE, so a new subscriber at once receives the current state and then each value
     * passed to setState.
     */
    private val stateSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(state)
    /**
     * Set by show and read by the logging subscriber for every logged state except EXPIRED, which
     * can be reached from IDLE before any placement exists.
     */
    private lateinit var placement: String

    /**
     * Holds elapsedRealtime in milliseconds from the moment PLAYING was entered; isFixNeeded
     * measures play duration from it.
     */
    private var playStartTime = 0L
    /**
     * Becomes true once COMPLETED is set and is never reset, so the forced completion is applied
     * at most once.
     */
    private var completed = false

    override fun getStateObservable(): Observable<Int> = stateSubject

    final override fun getImpressionData(): AdImpressionInfo = impressionData

    // Fixes the state when an event arrives that the current state doesn't expect.
    @Keep
    private val stateFix = object : ActivityAwareController(stateObservable = stateSubject) {

        // Acts on only three event codes, each guarded by the current state; any other code or
        // combination returns without logging or changing anything. For example, code 2 arriving
        // while still SHOW_REQUESTED moves the ad to PLAYING. These changes call setState
        // directly, bypassing tryTransition and its lock.
        override fun applyState(event: Int) {
            // event is an AdStatus code
            val newState = when {
                event == 1 && isShowRequested() -> PLAYBACK_ERROR
                event == 2 && isShowRequested() -> PLAYING
                event == 3 && isActive() -> CLOSED
                else -> return
            }
            logFix(AdStatus.nameOf(event))
            setState(newState)
        }
    }

    init {
        // Subscribing here replays the initial IDLE, which has no branch and is ignored;
        // SHOW_REQUESTED and DESTROYED are likewise not logged.
        stateSubject
            .subscribe { state ->
                when (state) {
                    PLAYING -> logger.onPlaying(placement)
                    CLICKED -> logger.onClicked(placement)
                    PLAYBACK_ERROR -> logger.onPlaybackError(placement)
                    COMPLETED -> logger.onCompleted(placement)
                    CLOSED -> logger.onClosed(placement)
                    EXPIRED -> logger.onExpired()
                }
            }
    }

    /**
     * PLAYBACK_ERROR is not counted as active even though it is only reachable after a show
     * request.
     */
    override fun isActive(): Boolean =
        state == SHOW_REQUESTED
                || state == PLAYING
                || state == CLICKED
                || state == COMPLETED

    // an ad that played for at least 12 seconds in the active session without a completion
    // is reported as completed before it gets closed
    private fun isFixNeeded(): Boolean {
        if (completed) {
            return false
        }
        // Example: PLAYING entered at 100000 ms and CLOSED requested at 113000 ms gives 13000,
        // which meets the threshold. If the session is active and the network is none of the four
        // excluded ones, COMPLETED is emitted first.
        return (state == PLAYING || state == CLICKED)
                && sessionTracker.isActive()
                && impressionData.network != AdNetwork.ADMOB
                && impressionData.network != AdNetwork.ADMOB_DALVAVEL
                && impressionData.network != AdNetwork.GOOGLE_AD_MANAGER
                && impressionData.network != AdNetwork.FACEBOOK
                && SystemClock.elapsedRealtime() - playStartTime >= 12000
    }

    /**
     * Does no validation of its own, so callers must check the transition first. The start time
     * and completed flag are updated before emission so that subscribers and later isFixNeeded
     * calls see them.
     */
    private fun setState(newState: Int) {
        config("State update: ${stateName(state)} -> ${stateName(newState)}")
        state = newState
        when (newState) {
            PLAYING -> playStartTime = SystemClock.elapsedRealtime()
            COMPLETED -> completed = true
        }
        stateSubject.onNext(newState)
    }

    /**
     * Tries to transition to a [newState] state.
     *
     * @return true if transition was successful, otherwise false.
     */
    @Suppress("ComplexMethod")
    protected fun tryTransition(newState: Int): Boolean {
        fine("Attempt State Transition: ${stateName(newState)}")

        // Starts as true; each rejecting branch below clears it, and only the else branch changes
        // state.
        var isTransitionSuccessful = true

        lock.lock()
        // check if it's possible to transition from current state to newState
        if (state != newState) {

            // Branch order matters: terminal states are rejected before the numeric comparisons,
            // which rely on the constant order even though PLAYBACK_ERROR (4) sits below CLICKED
            // (5). Example: CLICKED requested from SHOW_REQUESTED compares 2 < 3 and is rejected,
            // while from PLAYING it reaches else.
            when {
                //destroy should be called directly
                newState == DESTROYED -> {
                    isTransitionSuccessful = false
                    severe("Call destroy method directly")
                }

                // states are strictly bounded
                state == EXPIRED
                        || state == PLAYBACK_ERROR
                        || state == CLOSED
                        || state == DESTROYED -> {
                    isTransitionSuccessful = false
                }

                //expire should be called from emptiness
                newState == EXPIRED && state != IDLE -> {
                    isTransitionSuccessful = false
                }

                //show should be called from emptiness
                newState == SHOW_REQUESTED && state != IDLE -> {
                    isTransitionSuccessful = false
                }

                //playing could be called only after show request
                newState == PLAYING && state != SHOW_REQUESTED -> {
                    isTransitionSuccessful = false
                }

                //playback error could be called only inside of showing flow
                newState == PLAYBACK_ERROR && state < SHOW_REQUESTED -> {
                    isTransitionSuccessful = false
                }

                //clicked should be called only during the showing flow
                newState == CLICKED && state < PLAYING -> {
                    isTransitionSuccessful = false
                }

                //completed should be called only during the showing flow
                newState == COMPLETED && state < PLAYING -> {
                    isTransitionSuccessful = false
                }

                //closed should be called from active flow
                newState == CLOSED && state < SHOW_REQUESTED -> {
                    isTransitionSuccessful = false
                }
                else -> {
                    // On close, a long enough play without completion first emits COMPLETED, so
                    // observers see COMPLETED and then CLOSED. logFix runs after setState, so the
                    // name it logs is COMPLETED.
                    if (newState == CLOSED && isFixNeeded()) {
                        setState(COMPLETED)
                        logFix(stateName(state))
                    }
                    setState(newState)
                }
            }
        } else {
            // Requesting the current state again counts as a failure and emits nothing.
            isTransitionSuccessful = false
        }
        lock.unlock()

        return isTransitionSuccessful
    }

    @CallSuper
    override fun show(placement: String, activity: Activity): Boolean {
        // Stored before the transition, even when the transition fails, so the subscriber can log
        // PLAYING, CLICKED and later states under this placement.
        this.placement = placement
        return tryTransition(SHOW_REQUESTED)
    }

    @CallSuper
    override fun destroy() {
        // Takes the same lock as tryTransition. The subject is completed only after DESTROYED has
        // been emitted, so observers receive that final state first.
        lock.lock()
        if (state == DESTROYED) {
            warning("Already destroyed")
        } else {
            setState(DESTROYED)
            stateSubject.onComplete()
        }
        lock.unlock()
    }

    /**
     * Open so that subclasses can override it; stateFix relies on it to decide whether event codes
     * 1 and 2 apply.
     */
    open fun isShowRequested(): Boolean {
        return state == SHOW_REQUESTED
    }

    private fun fine(msg: String) {
        RewardedAdType.logFine("$logTag $msg")
    }

    private fun config(msg: String) {
        RewardedAdType.logConfig("$logTag $msg")
    }

    private fun warning(msg: String) {
        RewardedAdType.logWarning("$logTag $msg")
    }

    private fun severe(msg: String) {
        RewardedAdType.logSevere("$logTag $msg")
    }

    /**
     * Records a forced state both as a warning in the ad log and as an event through the event
     * logger.
     */
    private fun logFix(eventName: String) {
        warning("Fix event: $eventName")
        logger.logEvent(eventName)
    }
}
