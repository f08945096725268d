package com.lorrafen.consent2.ui.consent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.consent.ui.ConsentOpenMode
import com.lorrafen.consent2.R
import consent.ConsentModule
import consent6.ConsentManager
import consent6.ConsentRequestState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CompletableDeferred

/**
 * Host of the consent flow. It shows the splash views until the flow knows what to ask, and calls
 * [onConsentFlowFinished] once nothing is left to ask (then a plain host finishes itself).
 */
open class ConsentActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_OPEN_MODE = "com.lorrafen.consent2.OPEN_MODE"

        fun createIntent(context: Context, mode: ConsentOpenMode): Intent =
            Intent(context, ConsentActivity::class.java).putExtra(EXTRA_OPEN_MODE, mode.name)
    }

    private val consentFlowFinished = CompletableDeferred<Unit>()
    private var requestStates: Disposable? = null

    protected val openMode: ConsentOpenMode
        get() = intent?.getStringExtra(EXTRA_OPEN_MODE)?.let(ConsentOpenMode::valueOf) ?: ConsentOpenMode.NORMAL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eb_consent_activity)
        val manager = ConsentManager.getInstance(this)
        ConsentModule.instance.logInfo("[ConsentActivity] start flow with mode=$openMode")
        requestStates = manager.controller.start().andThen(manager.controller.consentRequestState)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                if (state == ConsentRequestState.FINISH) {
                    finishConsentFlow()
                } else {
                    findViewById<View>(R.id.app_splash)?.visibility = View.GONE
                }
            }
    }

    private fun finishConsentFlow() {
        if (consentFlowFinished.isCompleted) return
        requestStates?.dispose()
        consentFlowFinished.complete(Unit)
        onConsentFlowFinished()
    }

    /** Suspends until the consent flow has finished. */
    protected suspend fun awaitConsentFlow() = consentFlowFinished.await()

    open fun onConsentFlowFinished() {
        finish()
    }

    override fun onDestroy() {
        requestStates?.dispose()
        super.onDestroy()
    }
}
