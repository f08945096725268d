/*
 * Tracks one interstitial ad's lifecycle as an integer state, kept in a volatile field and pushed
 * into a BehaviorSubject so every subscriber first gets the latest value. Subclasses request
 * changes through setState, which checks each change against a fixed transition table under a lock
 * before updateState writes the field and emits the value; destroy is the only way into state 7
 * and completes the subject. A subscription made in init reacts to each emitted state with a
 * logger call, and for state 3 it first queries the SafetyAcceptor so later log calls can carry
 * safety data. A StateFixer on the same subject pushes the state forward when an event arrives
 * without its matching transition.
 */
package com.lorrafen.ads.interstitial

import androidx.annotation.Keep
import com.lorrafen.ads.analytics.ImpressionData
import com.lorrafen.ads.control.acceptor.SafetyAcceptor
import com.lorrafen.ads.events.EventNames
import com.lorrafen.ads.interstitial.analytics.InterstitialLogger
import com.lorrafen.ads.interstitial.log.AdsLog
import com.lorrafen.ads.safety.model.SafetyData
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.locks.ReentrantLock

/**
 * Internal realisation of Interstitial feature
 */
@Suppress("MemberVisibilityCanBePrivate")
internal abstract class InterstitialImpl(
    final override val impressionData: ImpressionData,
    private val logger: InterstitialLogger,
    private val acceptor: SafetyAcceptor
) : Interstitial {

    /**
     * Read without the lock in isReady, isLoading and the fixer, so volatile makes writes done
     * under the lock visible to those reads.
     */
    @Volatile
    private var state: Int = 0

    /**
     * Set only by start; the log calls for states 3 to 6 read it, so reaching those states before
     * start throws UninitializedPropertyAccessException.
     */
    private lateinit var placement: String

    /**
     * Stays null until acceptor.check delivers a value; the success, shown and closed logs then
     * pass whatever it holds.
     */
    private var safetyModel: SafetyData? = null

    private val logTag = "[AD: ${impressionData.impressionId()}]"

    private val lock = ReentrantLock()

    /**
     * Seeded with the initial 0, so a new subscriber immediately receives the current state.
     */
    private val stateSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(state)

    // ///////////////////////////////////////////////////////////////////////////
    // State Fixer
    // ///////////////////////////////////////////////////////////////////////////

    @Suppress("unused")
    @Keep
    private val stateFix: StateFixer =
        object : StateFixer(state = stateSubject) {
            // Example: event 2 arriving while the state is still 2 gives newState 3, which goes
            // through updateState directly, skipping the lock and the transition table in
            // setState.
            override fun onEvent(event: Int) {
                var newState = -1
                if (event == 1 && isLoading()) {
                    //got Load Fail but didn't change state 2 to 4
                    newState = 4
                } else if (event == 2 && isLoading()) {
                    //got Load Success but didn't change state 2 to 3
                    newState = 3
                } else if (event == 3 && isReady()) {
                    //got Ad Shown but didn't change state 3 to 6
                    newState = 6
                }
                if (newState > -1) {
                    AdsLog.warning("$logTag Fix event: ${EventNames.getName(event)}")
                    updateState(newState)
                }
            }
        }

    /**
     * Subscribed once for the object's lifetime, and it ends when destroy completes the subject.
     */
    init {
        stateSubject
            .doOnNext { newState ->
                when (newState) {
                    1 -> logger.logLoadRequested()
                    3 -> {
                        // safety data is attached to the success event when available
                        acceptor
                            .check(impressionData.impressionId())
                            .doOnSuccess {
                                safetyModel = it
                            }
                            .ignoreElement()
                            .onErrorComplete()
                            .doOnComplete {
                                logger.logLoadSuccess(placement, safetyModel)
                            }
                            .subscribe()
                    }
                    6 -> {
                        // Acceptance is recorded before logShown, and that log reuses the safety
                        // data fetched when state 3 was reached.
                        acceptor.accept(impressionData.impressionId())
                        logger.logShown(placement, safetyModel)
                    }
                    4 -> {
                        logger.logLoadFailed(placement)
                    }
                    5 -> {
                        logger.logClosedBeforeTimer(placement, safetyModel)
                    }
                }
            }
            .subscribe()
    }

    /**
     * Performs no validation; setState and destroy call it while holding the lock, while the fixer
     * calls it without the lock.
     */
    private fun updateState(newState: Int) {
        AdsLog.debug("$logTag State update: ${StateNames.format(state)} -> ${StateNames.format(newState)}")
        state = newState
        stateSubject.onNext(newState)
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Public
    // ///////////////////////////////////////////////////////////////////////////

    override fun asObservable(): Observable<Int> = stateSubject

    /**
     * State 2 counts as ready here, as do 3 and 5.
     */
    override fun isReady(): Boolean = state == 2 || state == 3 || state == 5

    open fun isLoading(): Boolean = state == 2

    /**
     * The placement is stored even when the move to 2 is refused, for example on a second call
     * when the state is no longer 0.
     */
    override fun start(placement: String): Boolean {
        this.placement = placement
        return setState(2)
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Methods
    // ///////////////////////////////////////////////////////////////////////////

    override fun destroy() {
        // A second destroy only logs a warning, so the subject is completed exactly once.
        lock.lock()
        if (state == 7) {
            AdsLog.warning("$logTag Already destroyed")
        } else {
            updateState(7)
            stateSubject.onComplete()
        }
        lock.unlock()
    }

    /**
     * Returns true only when the transition was applied; an identical target, a target of 7 or a
     * move the table rejects gives false.
     */
    protected fun setState(targetState: Int): Boolean {
        AdsLog.verbose("$logTag Attempt State Transition: ${StateNames.format(targetState)}")
        lock.lock()
        val current = state
        var result = true
        if (current == targetState) {
            //State already equal targetState
            result = false
        } else if (targetState == 7) {
            AdsLog.error("$logTag Call destroy method directly")
            result = false
        } else {
            // no transition leaves states 1, 4, 6 and 7
            val r1 = current != 1 && current != 4 && current != 6 && current != 7
            // Example: from 2 to 3, r1 holds because 2 can still be left and r4 holds because
            // current is 2, so the move applies; from 0 to 3, r4 fails; from 2 to 5, r6 fails
            // because 5 needs current of at least 3.
            val r2 = targetState != 1 || current == 0
            val r3 = targetState != 2 || current == 0
            val r4 = targetState != 3 || current == 2
            val r5 = targetState != 4 || current >= 2
            val r6 = targetState != 5 || current >= 3
            val r7 = targetState != 6 || current >= 2
            if (r1 && r2 && r3 && r4 && r5 && r6 && r7) {
                updateState(targetState)
            } else {
                result = false
            }
        }
        lock.unlock()
        return result
    }
}
