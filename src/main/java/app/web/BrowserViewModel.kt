/*
 * Holds the browser screen's state as LiveData of BrowserViewState, starting at LoadingState.
 * Fragment callbacks move it between states: a finished page leads to LoadedState unless an
 * ErrorState is showing, showError leads to ErrorState with a looked-up message, and the retry
 * methods switch between ErrorState and ErrorReloadingState. Back navigation is sent through
 * backEvent so the fragment can try the WebView's history first and report the result through
 * handleBack.
 */
package app.web

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.ui.BaseViewModel
import app.strings.StringProvider
import com.lorrafen.consent2.ui.base.SingleEventLiveData
import navigation.BrowserNavigator
import consent.ConsentModule
import consent6.ConsentStrings

internal class BrowserViewModel(
    val url: String,
    val screenTitle: String,
    navigator: BrowserNavigator,
    private val resourceProvider: StringProvider,
) : BaseViewModel<BrowserNavigator>(navigator) {

    private val mutableState = MutableLiveData<BrowserViewState>(BrowserViewState.LoadingState)
    val state: LiveData<BrowserViewState> = mutableState

    private val mutableBackEvent = SingleEventLiveData<Unit>()
    val backEvent: LiveData<Unit> = mutableBackEvent

    /**
     * Posts an event instead of navigating; the real navigation happens in handleBack once the
     * fragment reports that the WebView could not go back.
     */
    override fun navigateBack() {
        mutableBackEvent.postValue(Unit)
    }

    fun handleBack(handledByWebView: Boolean) {
        if (!handledByWebView) {
            super.navigateBack()
        }
    }

    /**
     * Only ErrorState blocks this, so a page finishing during ErrorReloadingState still moves the
     * screen to LoadedState.
     */
    fun onPageFinished() {
        if (mutableState.value is BrowserViewState.ErrorState) {
            ConsentModule.logWarning(
                "BrowserViewModel can't change state: browser finished load url with error"
            )
        } else {
            mutableState.value = BrowserViewState.LoadedState
        }
    }

    /**
     * From ErrorState it keeps the error type and message but switches to ErrorReloadingState,
     * which disables retry and requests a load; from any other state it starts over at
     * LoadingState.
     */
    fun onRetryStarted() {
        mutableState.value = when (val oldState = mutableState.value) {
            is BrowserViewState.ErrorInfo -> BrowserViewState.ErrorReloadingState(
                oldState.errorType,
                oldState.errorMessage
            )
            else -> BrowserViewState.LoadingState
        }
    }

    /**
     * An error state returns to ErrorState with the same type and message, and any other state
     * becomes LoadedState.
     */
    fun onRetryFinished() {
        mutableState.value = when (val oldState = mutableState.value) {
            is BrowserViewState.ErrorInfo -> BrowserViewState.ErrorState(
                oldState.errorType,
                oldState.errorMessage
            )
            else -> BrowserViewState.LoadedState
        }
    }

    fun showError(errorType: NetworkErrorType) {
        // The when expression has no else branch, so each NetworkErrorType must be mapped here;
        // only CONNECTION_ERROR gets its own message.
        val messageResId = when (errorType) {
            NetworkErrorType.CONNECTION_ERROR -> ConsentStrings.CONNECTION_ERROR
            NetworkErrorType.NO_EXTERNAL_APP_FOUND,
            NetworkErrorType.SSL_ERROR,
            NetworkErrorType.HTTP_ERROR -> ConsentStrings.GENERIC_ERROR
        }
        val message = resourceProvider.getString(messageResId)
        mutableState.value = BrowserViewState.ErrorState(errorType, message)
    }
}
