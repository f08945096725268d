/*
 * Tracks one rewarded ad as an integer state machine guarded by a lock and publishes every change
 * through a BehaviorSubject. Subclasses request moves through transitionTo, which checks them.
 * setState records the show time and the reward flag, then emits. The init subscriber turns
 * emitted states into logger and acceptor calls. An embedded StateFix forces states in response to
 * external events, and destroy emits 8 and ends the stream.
 */
package com.lorrafen.ads.rewarded

import android.app.Activity
import android.os.SystemClock
import androidx.annotation.Keep
import com.lorrafen.ads.analytics.ImpressionData
import com.lorrafen.ads.control.acceptor.AdAcceptor
import com.lorrafen.ads.lifecycle.event.EventNames
import com.lorrafen.ads.rewarded.internal.log.RewardedLog
import com.lorrafen.ads.rewarded.logger.RewardedLogger
import com.lorrafen.ads.safety.model.SafetyData
import com.lorrafen.lifecycle.session.SessionTracker
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.locks.ReentrantLock

abstract class RewardedImpl(
    private val impressionData: ImpressionData,
    private val logger: RewardedLogger,
    private val sessionTracker: SessionTracker,
    private val acceptor: AdAcceptor
) : Rewarded {

    private val tag = "[AD: ${impressionData.provider}]"
    private val lock = ReentrantLock()

    // Current state; readable names come from RewardedState.nameOf
    @Volatile
    private var state: Int = 0
    /**
     * Starts at 0 and replays the latest state to each new subscriber, since a BehaviorSubject
     * keeps its last value.
     */
    private val stateSubject = BehaviorSubject.createDefault(state)
    /**
     * Elapsed-realtime milliseconds when state 3 was last set. Together with rewardGranted it
     * drives isFixNeeded.
     */
    private var lastShownTime: Long = 0
    private var rewardGranted = false

    private var safetyData: SafetyData? = null

    /**
     * Set by load. The init subscriber reads it for states 3 to 7, so it must be assigned before
     * any of those states is emitted.
     */
    private lateinit var placement: String

    @Keep
    private val stateFix = object : StateFix(
        dataSource = stateSubject
    ) {
        // Moves to the state implied by an external event, if any
        override fun onEvent(event: Int) {
            // Only three events act, each only from a matching state: event 1 or 2 while
            // isRequested() moves to 4 or 3, and event 3 while loaded moves to 7. Anything else
            // returns unchanged. This calls setState directly and so skips the rules in
            // transitionTo.
            val targetState = when {
                event == 1 && isRequested() -> 4
                event == 2 && isRequested() -> 3
                event == 3 && isLoaded() -> 7
                else -> return
            }

            RewardedLog.warning("$tag Fix event: ${EventNames.nameOf(event)}")
            this@RewardedImpl.setState(targetState)
        }
    }

    init {
        // Reacts to each emitted state. States 1, 4, 5, 6 and 7 go to the logger, and 7 also
        // notifies the acceptor. State 3 requests safety data for the provider, stores it and logs
        // the impression with it. Clicks, rewards and closes pass whatever safetyData holds at
        // that moment.
        stateSubject.J {
            when (it) {
                1 -> logger.onExpired()
                4 -> logger.onShowFailed(placement)
                3 -> {
                    acceptor.requestSafety(impressionData.provider)
                        .g { safetyData ->
                            this@RewardedImpl.safetyData = safetyData
                        }
                        .l()
                        .w()
                        .n {
                            logger.onImpression(placement, safetyData)
                        }
                        .y()
                }
                5 -> logger.onClick(placement, safetyData)
                6 -> logger.onReward(placement, safetyData)
                7 -> {
                    acceptor.onAdClosed(impressionData.provider)
                    logger.onClose(placement, safetyData)
                }
            }
        }.B0()
    }

    /**
     * States 2, 3, 5 and 6 count as loaded; 0, 1, 4, 7 and 8 do not.
     */
    override fun isLoaded(): Boolean {
        return state == 2 ||
            state == 3 ||
            state == 5 ||
            state == 6
    }

    override fun getStateObservable(): Observable<Int> = stateSubject

    final override fun getImpressionData(): ImpressionData = impressionData

    override fun load(placement: String, activity: Activity): Boolean {
        this.placement = placement
        // Returns false unless the current state is 0, so a second load fails.
        return transitionTo(2)
    }

    /**
     * Shares the lock with transitionTo, and a repeated call only logs. Emitting 8 before
     * completing the subject lets subscribers see 8 before the stream ends.
     */
    override fun destroy() {
        lock.lock()
        if (state == 8) {
            RewardedLog.warning("$tag Already destroyed")
        } else {
            setState(8)
            stateSubject.onComplete()
        }
        lock.unlock()
    }

    /**
     * Try to transition to a new state.
     * Return true if the state was applied and false otherwise.
     */
    protected fun transitionTo(state: Int): Boolean {
        RewardedLog.verbose("$tag Attempt State Transition: ${RewardedState.nameOf(state)}")

        // Rules for moving to a different state: from 1, 4, 7 or 8 nothing is accepted. A target
        // of 1 or 2 needs current 0, 3 needs 2, 4 or 7 need 2 or higher, and 5 or 6 need 3 or
        // higher. Moving to the same state or to 8 returns false.
        lock.lock()
        val currentState = this.state
        var applied = true
        if (currentState != state) {
            if (state == 8) {
                RewardedLog.error("$tag Call destroy method directly")
                applied = false
            } else if (currentState != 1 && currentState != 4 && currentState != 7 && currentState != 8 &&
                (state != 1 || currentState == 0) &&
                (state != 2 || currentState == 0) &&
                (state != 3 || currentState == 2) &&
                (state != 4 || currentState >= 2) &&
                (state != 5 || currentState >= 3) &&
                (state != 6 || currentState >= 3) &&
                (state != 7 || currentState >= 2)
            ) {
                // On close, a pending reward is emitted first, so subscribers see 6 and then 7.
                // Example: state 3 set at 100000 ms and close at 113000 ms gives 13000 ≥ 12000, so
                // the reward is logged before the close.
                if (state == 7 && isFixNeeded) {
                    // Grant the reward before closing when the ad was shown long enough
                    setState(6)
                    RewardedLog.warning("$tag Fix event: ${RewardedState.nameOf(this.state)}")
                }
                setState(state)
            } else {
                applied = false
            }
        } else {
            applied = false
        }
        lock.unlock()
        return applied
    }

    /**
     * Open so subclasses can widen it. StateFix relies on it to accept events 1 and 2.
     */
    open fun isRequested(): Boolean {
        return state == 2
    }

    /**
     * True only if no reward was set yet, the state is 3 or 5, the session is active, the provider
     * is none of the three listed, and at least 12000 ms have passed since state 3 was set.
     */
    private val isFixNeeded: Boolean
        get() = !rewardGranted && (state == 3 || state == 5)
            && sessionTracker.isSessionActive()
            && impressionData.provider != "admob"
            && impressionData.provider != "admob_dalvavel"
            && impressionData.provider != "facebook"
            && SystemClock.elapsedRealtime() - lastShownTime >= 12000L

    /**
     * Records the time on 3 and the flag on 6 before emitting, so subscribers and isFixNeeded
     * already see them.
     */
    private fun setState(state: Int) {
        RewardedLog.debug("$tag State update: ${RewardedState.nameOf(this.state)} -> ${RewardedState.nameOf(state)}")
        this.state = state

        if (state == 3) {
            lastShownTime = SystemClock.elapsedRealtime()
        } else if (state == 6) {
            rewardGranted = true
        }

        stateSubject.onNext(state)
    }
}
