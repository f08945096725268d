/*
 * Starts the consent flow in the way the open mode asks for and tells the host screen when to
 * close. start always listens for the navigator's close events. Then, if allowed to start, it
 * either waits for the controller's first request state and shows the matching page, or opens
 * privacy settings, a terms or privacy link, or ad preferences directly. Every close ends in
 * dismiss, which clears the navigator and then emits finish.
 */
package app.consent.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorrafen.consent2.ui.base.navigation.LinkAction
import consent.ConsentModule
import consent.analytics3.AnalyticsListState
import consent.navigation.ConsentNavigator
import app.consent.PageConfig
import app.strings.StringProvider
import consent6.ConsentController
import consent6.ConsentRequestState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await

internal class ConsentViewModel(
    private val navigator: ConsentNavigator,
    private val openMode: ConsentOpenMode,
    private val consentManager: ConsentController,
    private val resourceProvider: StringProvider,
    val adPrefsCache: AnalyticsListState
) : ViewModel() {

    /**
     * Emitted only when the first request state is not FINISH, just before the ads or terms page
     * is shown.
     */
    private val _loading = MutableLiveData<Unit>()
    val loading: LiveData<Unit> get() = _loading

    private val _finish = MutableLiveData<Unit>()
    val finish: LiveData<Unit> get() = _finish

    /**
     * Clears the navigator before emitting finish. Setting value directly is allowed because
     * callers run on viewModelScope's main dispatcher.
     */
    private fun dismiss() {
        navigator.clear()
        _finish.value = Unit
    }

    /**
     * firstOrError takes only the first request state, and later states are not observed. For
     * example, SHOW_ADS_CONSENT shows a new AdsPage, any other non-FINISH state shows TermsPage,
     * and FINISH dismisses at once.
     */
    private fun subscribeToConsentNavigation() {
        viewModelScope.launch {
            val requestState = consentManager.consentRequestState.firstOrError().await()

            if (requestState != ConsentRequestState.FINISH) {
                _loading.postValue(Unit)
                navigator.showPage(
                    if (requestState == ConsentRequestState.SHOW_ADS_CONSENT) {
                        PageConfig.AdsPage()
                    } else {
                        PageConfig.TermsPage
                    }
                )
            } else {
                dismiss()
            }
        }
    }

    /**
     * The Rx close events are collected as a Flow until viewModelScope is cancelled when the view
     * model is cleared. Each event calls dismiss, so finish fires once per event.
     */
    private fun subscribeToIsReadyToFinish() {
        viewModelScope.launch {
            navigator.closeEvents.asFlow().collect {
                dismiss()
            }
        }
    }

    /**
     * Close events are observed even when shouldStart is false, so the screen can still be
     * dismissed. Each call adds another collector, so calling start twice would dismiss twice per
     * close event.
     */
    fun start(shouldStart: Boolean) {
        ConsentModule.instance.logInfo("[ConsentViewModel] start flow with mode=$openMode")

        subscribeToIsReadyToFinish()

        if (!shouldStart) {
            return
        }

        when (openMode) {
            ConsentOpenMode.NORMAL -> {
                // After the one-second wait, the request state subscription is launched before
                // consentManager.start() is awaited, so the state listener exists before the
                // controller starts.
                viewModelScope.launch {
                    withContext(Dispatchers.Default) {
                        delay(1000)
                    }

                    subscribeToConsentNavigation()
                    consentManager.start().await()
                }
            }
            // The controller is not started here, so the page shown depends on whatever first
            // state consentRequestState emits.
            ConsentOpenMode.UPDATE -> {
                subscribeToConsentNavigation()
            }
            ConsentOpenMode.PRIVACY_SETTINGS -> {
                navigator.openPrivacySettings()
            }
            // The title comes from the string resource of the LinkAction constant, and the URL is
            // taken from the same constant.
            ConsentOpenMode.TERMS -> {
                LinkAction.UrlAction.open_terms_url.let {
                    navigator.openLink(
                        title = resourceProvider.getString(it.titleResId),
                        url = it.url
                    )
                }
            }
            ConsentOpenMode.PRIVACY_POLICY -> {
                LinkAction.UrlAction.open_privacy_url.let {
                    navigator.openLink(
                        title = resourceProvider.getString(it.titleResId),
                        url = it.url
                    )
                }
            }
            ConsentOpenMode.AD_PREFS -> {
                navigator.openAdvertisingPreferences()
            }
        }
    }

    /**
     * Holds no work; nothing has to be paused or released when the screen stops.
     */
    fun onStop() {
        // noop
    }
}
