/*
 * Holds the browser screen state as LiveData, starting at Loading, and moves it to Loaded, Error
 * or Retrying in response to web-view callbacks and retry clicks. A back press is first offered to
 * the web view through a one-shot browserGoBack event. Base navigation runs only when the fragment
 * reports that there is no history.
 */
package com.lorrafen.consent2.ui.browser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrafen.consent2.R
import com.lorrafen.consent2.ui.base.SingleEventLiveData
import com.lorrafen.consent2.ui.base.BaseConsentViewModel
import hb.BrowserNavigator
import pb.ResourceProvider
import wa.AppLogger

internal class BrowserViewModel(
    val url: String,
    val screenTitle: String,
    navigator: BrowserNavigator,
    private val resourceProvider: ResourceProvider
) : BaseConsentViewModel<BrowserNavigator>(navigator) {

    private val _browserState: MutableLiveData<BrowserViewState> =
        MutableLiveData(BrowserViewState.Loading)
    val browserState: LiveData<BrowserViewState> = _browserState

    private val _browserGoBack = SingleEventLiveData<Unit>()
    val browserGoBack: LiveData<Unit> = _browserGoBack

    /**
     * Each error type maps to its own string resource.
     */
    fun onError(errorType: BrowserErrorType) {
        _browserState.value = BrowserViewState.Error(
            resourceProvider.getString(
                when (errorType) {
                    BrowserErrorType.CONNECTION_ERROR -> R.string.eb_consent_connection_error
                    BrowserErrorType.HTTP_ERROR -> R.string.eb_consent_http_error
                }
            )
        )
    }

    fun onGoBackCompleted(goBackDone: Boolean) {
        if (!goBackDone) {
            super.onBackPressed()
        }
    }

    /**
     * An Error state is kept and only logged, so a page that finishes after failing still shows
     * the error panel.
     */
    fun onPageFinished() {
        val currentState = _browserState.value
        if (currentState is BrowserViewState.Error) {
            AppLogger.logger.warning("BrowserViewModel can't change state: browser finished load url with error")
        } else {
            _browserState.value = BrowserViewState.Loaded
        }
    }

    /**
     * From a Retryable state the message carries into Retrying; any other state restarts at
     * Loading.
     */
    fun onRetryClicked() {
        val currentState = _browserState.value
        if (currentState is BrowserViewState.Retryable) {
            _browserState.value = BrowserViewState.Retrying(currentState.message)
        } else {
            _browserState.value = BrowserViewState.Loading
        }
    }

    /**
     * postValue delivers the event on the main thread, and the fragment replies through
     * onGoBackCompleted.
     */
    override fun onBackPressed() {
        _browserGoBack.postValue(Unit)
    }
}
