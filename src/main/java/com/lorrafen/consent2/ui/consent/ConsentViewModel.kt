/*
 * Starts the consent flow in a way that depends on the open mode and reports its progress through
 * two LiveData signals: one when the first consent page is about to open and one when the flow
 * ends. The NORMAL and UPDATE modes wait for the controller's next request state and open the
 * matching page, or finish at once. The other modes open a single screen directly. In every mode,
 * close events from the navigator end the flow.
 */
package com.lorrafen.consent2.ui.consent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorrafen.consent2.ui.base.navigation.LinkAction
import app.consent.PageConfig as ConsentRequestPage
import app.consent.ui.ConsentOpenMode as OpenMode
import consent6.ConsentController as ConsentManager
import consent6.ConsentRequestState
import consent.navigation.ConsentNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import app.strings.StringProvider as ResourceProvider
import consent.ConsentModule

internal class ConsentViewModel(
    private val navigator: ConsentNavigator,
    private val openMode: OpenMode,
    private val consentManager: ConsentManager,
    private val resourceProvider: ResourceProvider
) : ViewModel() {

    /**
     * Posted only when the controller's next state is not FINISH, just before the first page
     * opens; the other modes never post it.
     */
    private val _consentFlowReady = MutableLiveData<Unit>()
    val consentFlowReady: LiveData<Unit> = _consentFlowReady

    private val _consentFlowFinished = MutableLiveData<Unit>()
    val consentFlowFinished: LiveData<Unit> = _consentFlowFinished

    /**
     * Logs on every call, but only the first start subscribes; a repeat would add a second
     * collector to viewModelScope, and each close event would then run finish twice.
     */
    fun onStart(isFirstStart: Boolean) {
        ConsentModule.instance.logInfo("[ConsentViewModel] start flow with mode=$openMode")

        if (!isFirstStart) {
            // only the first start runs the flow
            return
        }

        // Subscribed before the mode switch, so a close event from any screen opened below ends
        // the flow.
        subscribeToIsReadyToFinish()

        when (openMode) {
            OpenMode.NORMAL -> {
                // NORMAL waits one second on the Default dispatcher, then listens for the next
                // state and suspends until the controller's start() completes.
                viewModelScope.launch {
                    withContext(Dispatchers.Default) {
                        delay(1_000)
                    }

                    subscribeToConsentNavigation()
                    consentManager.start().await()
                }
            }

            // UPDATE listens for the next state without calling start().
            OpenMode.UPDATE -> {
                subscribeToConsentNavigation()
            }

            // PRIVACY_SETTINGS, TERMS, PRIVACY_POLICY and AD_PREFS never read the consent state;
            // they end only through close events.
            OpenMode.PRIVACY_SETTINGS -> {
                navigator.openPrivacySettings()
            }

            OpenMode.TERMS -> {
                val action = LinkAction.UrlAction.open_terms_url
                navigator.openBrowser(resourceProvider.getString(action.titleResId), action.url)
            }

            OpenMode.PRIVACY_POLICY -> {
                val action = LinkAction.UrlAction.open_privacy_url
                navigator.openBrowser(resourceProvider.getString(action.titleResId), action.url)
            }

            OpenMode.AD_PREFS -> {
                navigator.openAdvertisingPreferencesFragment()
            }
        }
    }

    fun onBackPressed() {
        // no-op
    }

    /**
     * Clears the navigator before signalling, so observers of consentFlowFinished see the flow
     * already torn down.
     */
    private fun finish() {
        navigator.clear()
        _consentFlowFinished.value = Unit
    }

    private fun subscribeToConsentNavigation() {
        viewModelScope.launch {
            // Only the first emitted state is used; if the stream completes without an item,
            // firstOrError errors and await throws inside this coroutine.
            val nextState = consentManager.consentRequestState
                .firstOrError()
                .await()
            when (nextState) {
                ConsentRequestState.FINISH -> {
                    finish()
                }

                else -> {
                    _consentFlowReady.postValue(Unit)
                    navigator.openPage(
                        when (nextState) {
                            // Any state other than FINISH and SHOW_ADS_CONSENT, for example, opens
                            // the terms page.
                            ConsentRequestState.SHOW_ADS_CONSENT -> ConsentRequestPage.ConsentAdsPage()
                            else -> ConsentRequestPage.TermsPage
                        }
                    )
                }
            }
        }
    }

    private fun subscribeToIsReadyToFinish() {
        viewModelScope.launch {
            // Collects every close event for the life of viewModelScope, so several close events
            // call finish several times.
            navigator.closeEvents.asFlow().collect {
                finish()
            }
        }
    }
}
