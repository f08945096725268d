/*
 * Forwards each FragmentManager lifecycle callback as a (state code, fragment) pair into a
 * PublishSubject and logs it. register hooks the adapter into an activity's fragment manager,
 * including nested child fragments, and unregister detaches it. Both can end the stream with
 * onComplete, after which the subject emits nothing more, so one instance serves one activity
 * lifetime. Subscribers obtain the stream through asObservable and see only events emitted after
 * they subscribe.
 */
package com.lorrafen.lifecycle.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.ext.isDestroyedOrFinishing
import lifecycle.LifecycleModule as LoggerHolder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** A fragment lifecycle step: 1xx toward resumed, 2xx back down. */
typealias FragmentState = Int

/**
 * Allows to subscribe and receive all changes from fragments group.
 *
 */
public class FragmentLifecycleAdapter : FragmentManager.FragmentLifecycleCallbacks()
{
    /**
     * Hot and without replay: events that arrive with no subscriber are dropped, and once
     * completed the subject ignores further onNext calls.
     */
    private val fragmentStateSubject = PublishSubject.create<Pair<FragmentState, Fragment>>()

    companion object {
        // Codes carried with each event; because the constants are private, subscribers must
        // compare against the raw numbers.
        private const val STATE_ATTACHED: FragmentState = 101
        private const val STATE_CREATED: FragmentState = 102
        private const val STATE_VIEW_CREATED: FragmentState = 103
        private const val STATE_STARTED: FragmentState = 104
        private const val STATE_RESUMED: FragmentState = 105
        private const val STATE_PAUSED: FragmentState = 201
        private const val STATE_STOPPED: FragmentState = 202
        private const val STATE_VIEW_DESTROYED: FragmentState = 203
        private const val STATE_DESTROYED: FragmentState = 204
        private const val STATE_DETACHED: FragmentState = 205

        private const val TAG_FRAGMENT = "[Fragment]"

        // Maps a state code to a log label; any code outside the ten constants gives
        // NotImplemented.
        private fun FragmentState.formatToString(): String {
            return when (this) {
                STATE_ATTACHED -> "Attached"
                STATE_CREATED -> "Created"
                STATE_VIEW_CREATED -> "ViewCreated"
                STATE_STARTED -> "Started"
                STATE_RESUMED -> "Resumed"
                STATE_DESTROYED -> "Destroyed"
                STATE_STOPPED -> "Stopped"
                STATE_VIEW_DESTROYED -> "ViewDestroyed"
                STATE_DETACHED -> "Detached"
                STATE_PAUSED -> "Paused"
                else -> "NotImplemented"
            }
        }
    }

    private fun registerEvent(fragment: Fragment, state: FragmentState) {
        // Logged at INFO; the event below is emitted either way.
        LoggerHolder.logInfo("$TAG_FRAGMENT ${state.formatToString()} : ${fragment::class.java.simpleName}")
        fragmentStateSubject.onNext(state to fragment)
    }

    /**
     * Hands out the subject typed as a plain Observable, so callers subscribe through this type
     * rather than push events.
     */
    fun asObservable(): Observable<Pair<FragmentState, Fragment>> {
        return fragmentStateSubject
    }

    override fun onFragmentAttached(fm: FragmentManager, fragment: Fragment, context: Context) {
        registerEvent(fragment, STATE_ATTACHED)
    }

    override fun onFragmentCreated(fm: FragmentManager, fragment: Fragment, savedInstanceState: Bundle?) {
        registerEvent(fragment, STATE_CREATED)
    }

    override fun onFragmentDestroyed(fm: FragmentManager, fragment: Fragment) {
        registerEvent(fragment, STATE_DESTROYED)
    }

    override fun onFragmentDetached(fm: FragmentManager, fragment: Fragment) {
        registerEvent(fragment, STATE_DETACHED)
    }

    override fun onFragmentPaused(fm: FragmentManager, fragment: Fragment) {
        registerEvent(fragment, STATE_PAUSED)
    }

    override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
        registerEvent(fragment, STATE_RESUMED)
    }

    override fun onFragmentStarted(fm: FragmentManager, fragment: Fragment) {
        registerEvent(fragment, STATE_STARTED)
    }

    override fun onFragmentStopped(fm: FragmentManager, fragment: Fragment) {
        registerEvent(fragment, STATE_STOPPED)
    }

    override fun onFragmentViewCreated(fm: FragmentManager, fragment: Fragment, v: View, savedInstanceState: Bundle?) {
        registerEvent(fragment, STATE_VIEW_CREATED)
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, fragment: Fragment) {
        registerEvent(fragment, FragmentLifecycleAdapter.STATE_VIEW_DESTROYED)
    }

    /**
     * Starts tracking the fragments of [activity], or completes the stream if the
     * activity is already finished or destroyed.
     *
     * @param activity The activity whose fragments will be tracked.
     */
    fun register(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager
        // A finishing or destroyed activity, or a destroyed manager, is not registered;
        // subscribers get onComplete straight away instead.
        if (!activity.isDestroyedOrFinishing && !fm.isDestroyed) {
            // true makes the callbacks recursive, so fragments held by child fragment managers are
            // reported as well.
            fm.registerFragmentLifecycleCallbacks(this, true)
        } else {
            fragmentStateSubject.onComplete()
        }
    }

    /**
     * Stops tracking the fragments of [activity] and completes the stream,
     * unless the stream is already completed.
     *
     * @param activity The activity to be unregistered
     */
    fun unregister(activity: FragmentActivity) {
        // Makes repeated calls harmless, and skips unregistering when register already completed
        // the stream without registering.
        if (fragmentStateSubject.hasComplete()) return
        val fm = activity.supportFragmentManager
        fm.unregisterFragmentLifecycleCallbacks(this)
        // Ends the stream after detaching, so subscribers get onComplete and no later events.
        fragmentStateSubject.onComplete()
    }
}
