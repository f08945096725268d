/*
 * Creates and holds, once per process, the activity tracker, application tracker and session
 * tracker that other code reads through the companion. start(context) builds the instance through
 * getOrCreate, and every other companion accessor reads it through getValue, so start has to come
 * first.
 */
package app.lifecycle

import android.content.Context
import app.session2.SessionEvent
import app.session2.SessionTracker
import com.lorrafen.lifecycle.session.SessionManager
import lanvitec.lifecycle.AppLifecycleListener
import lanvitec.lifecycle.AppLifecycleListenerImpl
import lifecycle.activity.ActivityProvider
import lifecycle.activity.ActivityTracker
import io.reactivex.Observable
import util.time.SingletonHolder

internal class LifecycleModule private constructor(context: Context) {
    /**
     * Declared first because the later initializers read tracker; Kotlin runs property
     * initializers in order, and the tracker registers its callbacks on the given context before
     * anything uses it.
     */
    val tracker: ActivityProvider = ActivityTracker().apply {
        registerCallbacks(context)
    }
    private val lifecycleListener: AppLifecycleListener = AppLifecycleListenerImpl(tracker)
    private val sessionStorage: ApplicationTracker = ApplicationTrackerImpl(
        context = context,
        activityTracker = tracker
    )

    val storage: ApplicationTracker
        get() = sessionStorage

    val sessionTracker: SessionTracker = SessionManager(context, tracker)

    companion object : SingletonHolder<LifecycleModule, Context>(::LifecycleModule) {
        private val instance: LifecycleModule get() = getValue()

        val tracker: ActivityProvider get() = instance.tracker

        val storage: ApplicationTracker get() = instance.storage

        val sessionTracker: SessionTracker get() = instance.sessionTracker

        @JvmStatic
        fun obtainTracker(): ActivityProvider = instance.tracker

        fun obtainStorage(): ApplicationTracker = instance.storage

        // Shortcut to the session tracker's session stream for callers that only need the events.
        fun observeSessionEvents(): Observable<SessionEvent> = instance.sessionTracker.observeSessions()

        @JvmStatic
        fun obtainSessionTracker(): SessionTracker = instance.sessionTracker

        @JvmStatic
        fun obtainInstance(): LifecycleModule = instance

        @JvmStatic
        fun start(arg: Context): LifecycleModule = getOrCreate(arg)
    }
}
