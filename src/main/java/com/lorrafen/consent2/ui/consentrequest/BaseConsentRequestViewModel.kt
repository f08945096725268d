/*
 * Supplies the shared behaviour of consent request screens; each subclass provides the page and
 * the positive action. On creation it collects the consent manager's state stream, converted from
 * Rx to Flow, in viewModelScope. Each state is passed to processConsentRequestStateChange. Link
 * actions from the message text arrive through actionClicked. isNavigatorReady gates URL opening
 * and the close on FINISH.
 */
package com.lorrafen.consent2.ui.consentrequest

import analytics.ConsentLogger
import androidx.annotation.CallSuper
import androidx.lifecycle.viewModelScope
import com.lorrafen.consent2.ui.base.BaseConsentViewModel
import com.lorrafen.consent2.ui.base.navigation.LinkAction
import consent.ConsentManager
import consent.ConsentRequestState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import logging.AppLogger
import navigation.ConsentNavigator
import resources.ResourceProvider

/**
 * Base implementation for ViewModels related to Consent Request screens.
 */
internal abstract class BaseConsentRequestViewModel(
    navigator: ConsentNavigator,
    protected val consentManager: ConsentManager,
    protected val consentLogger: ConsentLogger,
    private val resourceProvider: ResourceProvider,
) : BaseConsentViewModel<ConsentNavigator>(navigator) {

    /**
     * The page the fragment renders. Its logId tags logged link clicks.
     */
    abstract val page: ConsentRequestPage

    init {
        // The collection lasts as long as viewModelScope and is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            consentManager
                .stateObservable()
                .asFlow()
                .collect(StateCollector())
        }
    }

    abstract fun positiveActionClicked()

    open fun messageActionClicked() {
        // default implementation
    }

    fun actionClicked(action: String) {
        when (val linkAction = LinkAction.parse(action)) {
            is LinkAction.UrlAction -> {
                // Clearing the flag before opening means later URL taps are ignored until the flag
                // is set again.
                if (isNavigatorReady) {
                    isNavigatorReady = false
                    consentLogger.logLink(linkAction.url, page.logId)
                    navigator.openUrl(resourceProvider.getString(linkAction.titleResId), linkAction.url)
                }
            }
            is LinkAction.ScreenAction -> {
                // Only open_option_screen navigates, and it leaves the flag unchanged.
                if (linkAction == LinkAction.ScreenAction.open_option_screen && isNavigatorReady) {
                    navigator.navigateTo(ConsentRequestPage.Options)
                }
            }
            // An action string that LinkAction.parse cannot recognise is only logged.
            null -> {
                AppLogger.warning("[ConsentRequestViewModel] action=$action should be implemented")
            }

        }
    }

    /**
     * The toolbar navigation icon behaves like back, which does nothing unless a subclass
     * overrides it.
     */
    override fun onNavigationClick() {
        onBackPressed()
    }

    override fun onBackPressed() {
        // default implementation does nothing
    }

    @CallSuper
    protected open fun processConsentRequestStateChange(state: ConsentRequestState) {
        // On FINISH the navigator is closed and the flag is left false. An override must call
        // super, or FINISH will not close the screen.
        when (state) {
            ConsentRequestState.FINISH -> {
                isNavigatorReady = true
                if (isNavigatorReady) {
                    isNavigatorReady = false
                    navigator.close()
                }
            }
            else -> {
                // ignore other states
            }
        }
    }

    /**
     * Adapts the flow so that each emitted state reaches the overridable handler.
     */
    private inner class StateCollector : FlowCollector<ConsentRequestState> {
        override suspend fun emit(value: ConsentRequestState) {
            processConsentRequestStateChange(value)
        }
    }
}
