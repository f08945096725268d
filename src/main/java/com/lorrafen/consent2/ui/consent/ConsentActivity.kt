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
import adid.AdIdProvider
import analytics4.Analytics
import android.app.ActivityManager
import androidx.lifecycle.ViewModelProvider
import app.consent.ui.ConsentFragmentFactory
import consent.animation.AnimationsHelper
import navigation.FragmentNavigator
import kotlinx.coroutines.CompletableDeferred

/**
 * Host of the consent flow. On the first start's flow (NORMAL) it shows the splash views until the flow knows
 * what to ask; pages opened later (privacy settings, ad preferences, links) show at once. It calls
 * [onConsentFlowFinished] once nothing is left to ask (then a plain host finishes itself).
 */
open class ConsentActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_OPEN_MODE = "com.lorrafen.consent2.OPEN_MODE"

        fun createIntent(context: Context, mode: ConsentOpenMode): Intent =
            Intent(context, ConsentActivity::class.java).putExtra(EXTRA_OPEN_MODE, mode.name)
    }

    private val consentFlowFinished = CompletableDeferred<Unit>()

    protected val openMode: ConsentOpenMode
        get() = intent?.getStringExtra(EXTRA_OPEN_MODE)?.let(ConsentOpenMode::valueOf) ?: ConsentOpenMode.NORMAL

    private val manager: ConsentManager
        get() = ConsentManager.getInstance(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so fragments restored from a saved state get their arguments too.
        supportFragmentManager.fragmentFactory = ConsentFragmentFactory(
            this, getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager, manager, Analytics.getInstance(),
            AdIdProvider.getWithContext(this), adPrefsCache = manager.adPrefsCache
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eb_consent_activity)
        val viewModel = ViewModelProvider(this, ConsentViewModelFactory(manager, openMode))[ConsentViewModel::class.java]
        // The splash belongs to the first start's flow only, and stays there until the flow knows its first page.
        if (openMode != ConsentOpenMode.NORMAL) findViewById<View>(R.id.app_splash)?.visibility = View.GONE
        viewModel.consentFlowReady.observe(this) { findViewById<View>(R.id.app_splash)?.visibility = View.GONE }
        viewModel.consentFlowFinished.observe(this) { finishConsentFlow() }
        viewModel.onStart(isFirstStart = savedInstanceState == null)
    }

    override fun onResume() {
        super.onResume()
        manager.navigatorHolder.attach(FragmentNavigator(this, AnimationsHelper(this), R.id.content))
    }

    override fun onPause() {
        manager.navigatorHolder.clear()
        super.onPause()
    }

    private fun finishConsentFlow() {
        if (consentFlowFinished.isCompleted) return
        consentFlowFinished.complete(Unit)
        onConsentFlowFinished()
    }

    /** Suspends until the consent flow has finished. */
    protected suspend fun awaitConsentFlow() = consentFlowFinished.await()

    open fun onConsentFlowFinished() {
        finish()
    }

}
