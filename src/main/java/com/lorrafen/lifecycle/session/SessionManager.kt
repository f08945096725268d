/*
 * Tracks app sessions from activity lifecycle events and screen-unlock broadcasts through the
 * state machine in applyState. A pause arms a delayed main-thread message that finishes the
 * session after timeoutMillis unless a restart first turns it into RESUMED. Each new session is a
 * fresh SessionStateHolder published on a BehaviorSubject, and SessionService runs while a session
 * is active.
 */
package com.lorrafen.lifecycle.session

import lifecycle.activity.ActivityProvider
import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import app.ext.getKeyguardManager
import app.ext.getPowerManager
import io.reactivex.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import app.reactive.BroadcastObservable
import lifecycle.LifecycleModule as SessionLog
import app.session2.SessionEvent as Session
import app.session2.SessionConfig
import app.session2.SessionStateHolder
import app.session2.SessionTracker

/**
 * Manages the session state by activity lifecycle events and USER_PRESENT broadcasts.
 */
internal class SessionManager(
    context: Context,
    private val activityTracker: ActivityProvider
) : Handler.Callback, SessionTracker {

    private companion object {
        private const val SESSION_TIMEOUT = 10_000L
        private const val MSG_APPLY_STOP = 100_500
        private const val MSG_CANCEL_STOP_DISPOSABLE = 100_501

        // Session states
        private const val STATE_STARTED = 101
        private const val STATE_PAUSED = 102
        private const val STATE_RESUMED = 103
        private const val STATE_FINISHED = 104

        // Activity lifecycle events
        private const val EVENT_LAUNCH = 100
        private const val EVENT_STARTED = 101
        private const val EVENT_STOPPED = 201
        private const val EVENT_DESTROYED = 202
    }

    private val application: Application = context.applicationContext as Application
    /**
     * Uses this class as callback, so delayed stop and cleanup messages run in handleMessage on
     * the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), this)

    private val sessionConfig = SessionConfig(context)
    private val keyguardManager: KeyguardManager? = context.getKeyguardManager()
    private val powerManager: PowerManager? = context.getPowerManager()

    var timeoutMillis: Long = SESSION_TIMEOUT
        private set
    /**
     * Starts as FINISHED with the current stored session, so the first STARTED request creates a
     * new, incremented one.
     */
    private var state: SessionStateHolder = SessionStateHolder(sessionConfig.current(), STATE_FINISHED)
    /**
     * Emits only when a new session holder is created, not on state changes within one.
     */
    private val sessionSubject = BehaviorSubject.createDefault<Session>(state)
    /**
     * Holds the unlock-broadcast subscription; null once disposed, which tells EVENT_LAUNCH to
     * subscribe again.
     */
    private var stopDisposable: Disposable?

    override fun currentSession(): Session = state

    /**
     * All work happens in doOnNext, so subscribing just registers the receiver; unlocks matter
     * only while an activity is started and restart a session only while one is resumed.
     */
    private val userPresentEvents: io.reactivex.rxjava3.core.Observable<Intent> = io.reactivex.rxjava3.core.Observable.create(
        BroadcastObservable(
            context,
            IntentFilter().apply { addAction(Intent.ACTION_USER_PRESENT); },
            Context.RECEIVER_EXPORTED
        )
    )
        .filter { activityTracker.getStartedCount() > 0 }
        .doOnNext { intent ->
            if (intent.action == Intent.ACTION_USER_PRESENT && activityTracker.getResumedCount() > 0) {
                SessionLog.logFine("[Screen] received ACTION_USER_PRESENT")
                applyState(STATE_STARTED)
            }
        }

    init {
        stopDisposable = userPresentEvents.subscribe()

        activityTracker.observeActivities()
            .doOnNext { (event, _) ->
                when (event) {
                    // The first activity created cancels a pending listener teardown and
                    // re-registers the listener if it was already removed.
                    EVENT_LAUNCH -> if (activityTracker.getActivityCount() == 1) {
                        cancelMessage(MSG_CANCEL_STOP_DISPOSABLE)
                        if (stopDisposable == null) {
                            stopDisposable = userPresentEvents.subscribe()
                        }
                    }
                    EVENT_STARTED -> applyState(STATE_STARTED)
                    // Pauses only when the last started activity stops and the stop is not a
                    // configuration change such as rotation.
                    EVENT_STOPPED ->
                        if (activityTracker.getStartedCount() == 0 && !activityTracker.isChangingConfigurations()) {
                            applyState(STATE_PAUSED)
                        }
                    EVENT_DESTROYED -> if (activityTracker.getActivityCount() == 0) {
                        // With no activities left, the unlock listener is dropped after timeout
                        // plus 3 s, 13 000 ms by default.
                        scheduleMessage(MSG_CANCEL_STOP_DISPOSABLE, timeoutMillis + 3_000L)
                    }
                }
            }.subscribe()
    }

    private fun isScreenActive(): Boolean {
        // A missing system service counts as interactive and unlocked, so it never blocks a start.
        val interactive: Boolean = powerManager?.isInteractive ?: true
        SessionLog.logFine("[Screen] interactive: $interactive")
        val locked: Boolean = keyguardManager?.isKeyguardLocked ?: false
        SessionLog.logFine("[Screen] locked: $locked")
        return interactive && !locked
    }

    /**
     * Re-entrant, since STARTED and RESUMED recurse to pass through PAUSED before FINISHED.
     * Example: the last activity stops, PAUSED arms a stop in 10 000 ms; a start within that
     * window gives RESUMED and cancels it, otherwise the handler applies FINISHED.
     */
    @Synchronized
    private fun applyState(nextState: Int) {
        if (nextState == state.state) {
            return
        }
        // Starts are dropped while the screen is off or locked; a later unlock broadcast requests
        // STARTED again.
        if (nextState == STATE_STARTED && !isScreenActive()) {
            return
        }

        // A finished session can only be left by starting a new one.
        if (state.state == STATE_FINISHED && nextState != STATE_STARTED) {
            return
        }

        when (state.state) {
            STATE_STARTED -> {
                // Records PAUSED first, which arms MSG_APPLY_STOP; the FINISHED handling below
                // cancels it again.
                if (nextState == STATE_FINISHED) {
                    applyState(STATE_PAUSED)
                }
                state.setState(nextState)
            }
            STATE_PAUSED ->
                when (nextState) {
                    // Restarting a paused session yields RESUMED, which cancels the pending stop
                    // without restarting the service.
                    STATE_STARTED -> state.setState(STATE_RESUMED)
                    else -> state.setState(nextState)
                }
            STATE_RESUMED ->
                when (nextState) {
                    STATE_STARTED -> return
                    else -> {
                        if (nextState == STATE_FINISHED) {
                            applyState(STATE_PAUSED)
                        }
                        state.setState(nextState)
                    }
                }
            STATE_FINISHED -> {
                // The only place a new session begins, taking the next id from sessionConfig.
                state = SessionStateHolder(sessionConfig.increment(), STATE_STARTED)
                sessionSubject.onNext(state)
            }
        }

        when (state.state) {
            STATE_STARTED -> SessionService.start(application)
            STATE_PAUSED -> scheduleMessage(MSG_APPLY_STOP, timeoutMillis)
            STATE_RESUMED -> cancelMessage(MSG_APPLY_STOP)
            STATE_FINISHED -> {
                cancelMessage(MSG_APPLY_STOP)
                SessionService.stop(application)
            }
        }
    }

    private fun scheduleMessage(message: Int, timeout: Long) {
        // Removing first keeps at most one pending message per code and restarts its delay.
        handler.removeMessages(message)
        handler.sendEmptyMessageDelayed(message, timeout)
    }

    private fun cancelMessage(message: Int) {
        handler.removeMessages(message)
    }

    override fun observeSessions(): Observable<Session> = sessionSubject

    override fun sessionFlow(): Flow<Session> {
        return sessionSubject.asFlow()
    }

    /**
     * Reduces every published holder's state stream to active or inactive, without repeats.
     */
    override fun observeActive(): Observable<Boolean> =
        sessionSubject
            .flatMap(Session::stateObservable)
            .map { it != STATE_FINISHED }
            .distinctUntilChanged()

    override fun isActive(): Boolean = state.isActive()

    override fun handleMessage(message: Message): Boolean {
        when (message.what) {
            MSG_APPLY_STOP -> applyState(STATE_FINISHED)
            MSG_CANCEL_STOP_DISPOSABLE -> {
                // Null lets the next EVENT_LAUNCH register the listener again.
                stopDisposable?.dispose()
                stopDisposable = null
            }
        }
        return false
    }

    /**
     * Finishes the session at once, skipping the timeout, unless an activity is resumed.
     */
    fun forceStop() {
        if (activityTracker.getResumedActivity() != null) {
            SessionLog.logFine("[Session] Force stop skipped, app is active")
        } else {
            SessionLog.logInfo("[Session] Force stop")
            cancelMessage(MSG_APPLY_STOP)
            applyState(STATE_FINISHED)
        }
    }

}
