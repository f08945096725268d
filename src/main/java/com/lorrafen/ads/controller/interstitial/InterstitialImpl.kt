/*
 * Implements the common interstitial lifecycle as a state machine over StateConstants values.
 * attemptTransition checks each requested change under a lock, and setState stores the accepted
 * state and emits it on a BehaviorSubject. A subscriber set up in init turns the emitted states
 * into logger reports, using the placement saved by show. stateFix listens for status codes and
 * forces the state when an event does not fit the current one. destroy moves to DESTROYED and
 * completes the subject, so nothing is emitted after it.
 */
package com.lorrafen.ads.controller.interstitial

import interstitial.analytics.InterstitialShowListener
import android.app.Activity
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import impression.AdImpressionInfo
import app.interstitial.ActivityAwareController
import interstitial2.EasyInterNetwork
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import y9.AdStatus

/**
 * Base class for all interstitials.
 *
 * @param impressionData impression data.
 * @param logger action logger for impression.
 */
internal abstract class InterstitialImpl(
    final override val impressionData: AdImpressionInfo,
    private val logger: InterstitialShowListener,
) : Interstitial {

    /**
     * Volatile, so isShowing and isShowRequested can read it without taking the lock.
     */
    @Volatile
    private var state = StateConstants.IDLE
    /**
     * A new subscriber first gets the latest state, IDLE at construction, then every later change.
     */
    private val stateSubject: BehaviorSubject<Int> =
        BehaviorSubject.createDefault(state)

    private val logTag: String = "[AD: ${impressionData.network}]"

    /**
     * Set in show before the SHOW_REQUESTED transition, so that the reports for later states can
     * read it.
     */
    private lateinit var placement: String

    /**
     * True for SHOW_REQUESTED, PLAYING and CLICKED; the states IDLE, EXPIRED and all terminal ones
     * count as not showing.
     */
    override fun isShowing(): Boolean =
        state == StateConstants.SHOW_REQUESTED ||
                state == StateConstants.PLAYING ||
                state == StateConstants.CLICKED

    override val stateObservable: Observable<Int> = stateSubject

    /**
     * Serializes attemptTransition and destroy, so each check and its state update happen
     * together.
     */
    private val lock = ReentrantLock()

    /**
     * Moves the interstitial into the state implied by an incoming
     * status event when that event does not fit the current state.
     */
    @Keep
    private val stateFix = object : ActivityAwareController(stateObservable = stateSubject) {

        // Code 1 becomes PLAYBACK_ERROR and code 2 becomes PLAYING, only while SHOW_REQUESTED;
        // code 3 becomes CLOSED while showing. Any other case returns without change. For example,
        // in SHOW_REQUESTED code 2 logs a warning, reports the fix and then sets PLAYING. The new
        // state goes through setState, not attemptTransition, and isShowRequested is open, so an
        // override changes when codes 1 and 2 apply.
        override fun applyState(code: Int) {
            // code is an AdStatus value
            val newState: Int = when (code) {
                1 -> {
                    if (isShowRequested()) {
                        StateConstants.PLAYBACK_ERROR
                    } else {
                        return
                    }
                }
                2 -> {
                    if (isShowRequested()) {
                        StateConstants.PLAYING
                    } else {
                        return
                    }
                }
                3 -> {
                    if (isShowing()) {
                        StateConstants.CLOSED
                    } else {
                        return
                    }
                }
                else -> return
            }
            val brokenState = AdStatus.nameOf(code)
            EasyInterNetwork.logWarning("$logTag Fix event: $brokenState")

            // Reported before setState, so the fix report comes before the report for the new
            // state.
            logger.reportStateFix(brokenState)
            setState(newState)
        }
    }

    init {
        // React to valid code transitions.
        stateSubject.subscribe {
            when (it) {
                StateConstants.EXPIRED -> logger.reportExpired()
                StateConstants.PLAYING -> logger.reportImpression(placement)
                StateConstants.PLAYBACK_ERROR -> logger.reportViewFailed(placement)
                StateConstants.CLICKED -> logger.reportClick(placement)
                StateConstants.CLOSED -> logger.reportClosed(placement)
            }
        }
    }

    @CallSuper
    override fun show(placement: String, activity: Activity): Boolean {
        // Assigned whatever the transition result, so a call that is refused still replaces the
        // placement used by later reports.
        this.placement = placement
        return attemptTransition(StateConstants.SHOW_REQUESTED)
    }

    @CallSuper
    override fun destroy() = lock.withLock {
        if (state == StateConstants.DESTROYED) {
            EasyInterNetwork.logWarning("$logTag Already destroyed")
        } else {
            setState(StateConstants.DESTROYED)
            stateSubject.onComplete()
        }
    }

    /**
     * Returns true only if the change was accepted and emitted. The checks run in order: same
     * state, a DESTROYED request, a terminal current state, then the rule for the requested state.
     * The < checks depend on the numeric order of StateConstants. Examples: IDLE to PLAYING is
     * refused because it needs SHOW_REQUESTED; PLAYING to CLICKED is accepted; CLICKED to
     * PLAYBACK_ERROR is accepted because 5 is at least 2.
     */
    protected fun attemptTransition(newState: Int): Boolean {
        EasyInterNetwork.logFine("$logTag Attempt State Transition: ${StateConstants.getStateName(newState)}")

        return lock.withLock {
            when {
                state == newState -> false

                // DESTROYED is reachable only through destroy, which also completes the subject.
                newState == StateConstants.DESTROYED -> {
                    EasyInterNetwork.logSevere("$logTag Call destroy method directly")
                    false
                }

                // No transitions out of terminal states.
                (state == StateConstants.EXPIRED
                        || state == StateConstants.PLAYBACK_ERROR
                        || state == StateConstants.CLOSED
                        || state == StateConstants.DESTROYED) -> false
                (newState == StateConstants.EXPIRED && state != StateConstants.IDLE) -> false
                (newState == StateConstants.SHOW_REQUESTED && state != StateConstants.IDLE) -> false
                (newState == StateConstants.PLAYING && state != StateConstants.SHOW_REQUESTED) -> false
                (newState == StateConstants.PLAYBACK_ERROR && state < StateConstants.SHOW_REQUESTED) -> false
                (newState == StateConstants.CLICKED && state < StateConstants.PLAYING) -> false
                (newState == StateConstants.CLOSED && state < StateConstants.SHOW_REQUESTED) -> false

                else -> {
                    setState(newState)
                    true
                }
            }
        }
    }

    /**
     * Checks if the interstitial has received show request.
     */
    open fun isShowRequested(): Boolean = state == StateConstants.SHOW_REQUESTED

    /**
     * The log shows the old state because it runs before the assignment. The state is stored
     * before onNext, so subscribers that read it see the new value.
     */
    private fun setState(newState: Int) {
        EasyInterNetwork.logConfig(
            "$logTag State update: " +
                    StateConstants.getStateName(state) +
                    " -> " +
                    StateConstants.getStateName(newState)
        )
        state = newState
        stateSubject.onNext(newState)
    }
}
