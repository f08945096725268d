/*
 * Shared base for consent request screens: it exposes a PageConfig stream that subclasses fill
 * through mutableState, and routes link taps from the rendered text to the router. On creation it
 * subscribes to the controller's request state for the ViewModel's lifetime and passes each state
 * to onStateChanged, which closes the router on FINISH. The inherited resumed flag gates some
 * navigation so a tap is acted on at most once until the flag is set again.
 */
package app.consent

import consent.actions.ConsentActions
import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.base.ui.BaseViewModel
import com.lorrafen.consent2.ui.base.navigation.LinkAction
import consent.ConsentModule
import consent6.ConsentController
import consent6.ConsentRequestState
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import navigation.ConsentScreenMode
import app.consent3.ConsentRouter
import app.strings.StringProvider

internal abstract class BaseConsentRequestViewModel(
    navigator: ConsentRouter,
    protected val consentManager: ConsentController,
    protected val consentLogger: ConsentActions,
    private val resourceProvider: StringProvider,
    protected val savedStateHandle: SavedStateHandle
) : BaseViewModel<ConsentRouter>(navigator) {

    /**
     * Written only by subclasses; state is its read-only view for the fragment.
     */
    protected val mutableState = MutableLiveData<PageConfig>()
    val state: LiveData<PageConfig> = mutableState

    init {
        // Collection runs in viewModelScope, so it stops when the ViewModel is cleared; each
        // emitted state, converted from Rx to Flow, reaches onStateChanged.
        viewModelScope.launch {
            consentManager.observeRequestState().asFlow().collect {
                onStateChanged(it)
            }
        }
    }

    open fun onShown() {}

    fun handleLinkAction(action: String?, screenName: String) {
        // A null result means the action string is not recognised; it is only logged, not handled.
        when (val linkAction = LinkAction(action)) {
            null -> {
                ConsentModule.instance.logWarning("[ConsentRequestViewModel] action=$action should be implemented")
            }
            is LinkAction.UrlAction -> {
                if (resumed) {
                    // Cleared before navigating so a second tap is ignored until resumed becomes
                    // true again; open_option_screen below does not clear it.
                    resumed = false
                    consentLogger.trackLinkClick(linkAction.url, screenName)
                    navigator.openLink(resourceProvider.getString(linkAction.titleResId), linkAction.url)
                }
            }
            is LinkAction.ScreenAction -> {
                when (linkAction) {
                    LinkAction.ScreenAction.open_option_screen -> {
                        if (resumed) {
                            navigator.showPage(PageConfig.TermsOptionsPage)
                        }
                    }
                    LinkAction.ScreenAction.open_leg_int -> {
                        if (resumed) {
                            resumed = false
                            navigator.switchMode(ConsentScreenMode.SHOW_LEGITIMATE_INTEREST)
                        }
                    }
                    else -> {} // noop
                }
            }
            else -> {}
        }
    }

    abstract fun refreshContent()

    @CallSuper
    protected open fun onStateChanged(state: ConsentRequestState) {
        // Subclasses overriding this must call super so FINISH still closes the router.
        if (state == ConsentRequestState.FINISH) {
            resumed = true
            if (resumed) {
                resumed = false
                navigator.close()
            }
        }
    }

    /**
     * Up navigation does nothing here unless a subclass overrides navigateBack.
     */
    override fun navigateUp() {
        navigateBack()
    }

    override fun navigateBack() {}
}
