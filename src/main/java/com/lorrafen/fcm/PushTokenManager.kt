/*
 * Keeps the current Firebase push token in a persistent token store and publishes its changes.
 * Each emission of CrashReporter.disposable triggers an asynchronous token fetch whose result is
 * written to the store. Refreshes forwarded from the messaging service overwrite the same entry.
 * Subscribers to updates read the store's token stream, so both sources reach them.
 */
package com.lorrafen.fcm

import app.analytics3.CrashReporter
import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.rxjava3.core.Observable
import logging.LoggingModule
import util.time.SingletonHolder
import fcm.FcmTokenStore
import fcm.TokenSource
import ads.state.StateSource

class PushTokenManager private constructor(context: Context) : StateSource {

    companion object : SingletonHolder<PushTokenManager, Context>(::PushTokenManager) {
        fun getInstance(arg: Context): PushTokenManager = getOrCreate(arg)
        fun getDefault(): PushTokenManager = getValue()
    }

    private val settings: TokenSource = FcmTokenStore(context)

    init {
        // The token fetch is started only from this callback, so no token is requested before it
        // emits; failures are only logged.
        CrashReporter.disposable.subscribe {
            LoggingModule.logFine("Firebase initialized: start token observing")
            FirebaseMessaging.getInstance().token
                .addOnFailureListener { exception ->
                    LoggingModule.logWarning("Fetching token failed: ${exception.message}")
                }
                .addOnSuccessListener {
                    LoggingModule.logInfo("Fetching token successful: $it")
                    settings.token.set(it)
                }
        }
    }

    /**
     * Backed by the store's token preference, so fetched and refreshed tokens both appear on this
     * stream.
     */
    override val updates: Observable<String> get() = settings.token.asObservable()

    fun onTokenRefreshed(token: String) {
        LoggingModule.logInfo("Token refreshed: $token")
        settings.token.set(token)
    }

}
