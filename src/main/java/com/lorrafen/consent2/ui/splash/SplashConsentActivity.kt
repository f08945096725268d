/*
 * Keeps a splash screen open until the consent flow and every registered splash flow report
 * finished, then finishes with a transition. Three triggers run the shared check: onResume,
 * onConsentFlowFinished and each flow's finish listener. The check proceeds only while the
 * activity is resumed, so a flow that finishes in the background is picked up on the next resume.
 * onDestroy detaches the listeners and empties the set.
 */
package com.lorrafen.consent2.ui.splash

import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lorrafen.consent2.ui.consent.ConsentActivity
import consent.ConsentModule
import consent6.R
import deeplink.DeepLinkHandler
import kotlinx.coroutines.launch
import app.unity.UnityUtils as UnityHelper

/**
 * Splash Activity which waits for the consent flow and all registered splash flows to finish
 * before finishing itself.
 */
abstract class SplashConsentActivity : ConsentActivity() {

    private val flows = mutableSetOf<SplashFlowObservable>()
    /**
     * Flag for the consent flow, kept apart from flows; only onConsentFlowFinished sets it.
     */
    private val consentFlow = MutableSplashFlowObservable("consentFlow")

    protected abstract fun onBeforeFinish()

    private fun tryFinishSplashFlow() {
        val logger = ConsentModule.instance

        logger.logFine("[SplashConsentActivity] try finish splash flow")

        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            logger.logFine("[SplashConsentActivity] finish splash flow skipped: not resumed")
            return
        }
        if (!consentFlow.isFinished()) {
            logger.logFine("[SplashConsentActivity] finish splash flow skipped: consent flow not finished")
            return
        }

        // An empty set passes, so with no registered flows the consent flow alone decides.
        val allFlowsFinished = flows.all { it.isFinished() }
        if (!allFlowsFinished) {
            logger.logFine("[SplashConsentActivity] finish splash flow skipped: not all flows finished, state=$flows")
            return
        }

        logger.logFine("[SplashConsentActivity] finish splash flow")
        // The work runs in lifecycleScope, so it is cancelled if the activity is destroyed first;
        // onBeforeFinish runs after awaitConsentFlow and before finish.
        lifecycleScope.launch {
            awaitConsentFlow()
            onBeforeFinish()
            finish()
            if (!UnityHelper.isUnityAvailable()) {
                overridePendingTransition(R.anim.splash_enter, R.anim.splash_exit)
            } else {
                // Zero resources disable the enter and exit animations.
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun onConsentFlowFinished() {
        ConsentModule.instance.logFine("[SplashConsentActivity] Consent flow finished")
        consentFlow.markFinished()
        tryFinishSplashFlow()
    }

    protected fun registerSplashFlow(state: SplashFlowObservable) {
        val success = flows.add(state)
        // Set membership uses the flow's equals; a duplicate keeps its original listener and is
        // not rewired.
        if (!success) {
            ConsentModule.instance.logWarning("[SplashConsentActivity] ObservableBoolean already registered")
            return
        }
        state.setOnFinishedListener { tryFinishSplashFlow() }
    }

    override fun finish() {
        if (!consentFlow.isFinished()) {
            // Logged as severe but not blocked; super.finish still runs.
            ConsentModule.instance.logSevere(
                "[SplashConsentActivity] finish is called before consent flow finished. " +
                        "Wait for startMainActivity method to be called first"
            )
        }

        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DeepLinkHandler().handleIntent(intent)
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                tryFinishSplashFlow()
            }
        })
    }

    override fun onDestroy() {
        flows.forEach {
            // Detaching first keeps flows that outlive the activity from calling back into it.
            it.setOnFinishedListener(null)
        }
        flows.clear()

        super.onDestroy()
    }
}
