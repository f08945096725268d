/*
 * Backs a web-based privacy settings screen: it builds the start URL and request headers, tracks
 * the page's load state and handles the page's custom links. The init block computes the header
 * map inside withContext and then publishes it with the URL, so the view can start loading. The
 * view reports load start, finish, error and go-back results back here. A 10-second watchdog job
 * turns a slow load into an Error state unless the page finishes first. Links with the "action"
 * scheme drive title changes, navigation, CCPA updates, event logging and user-data deletion. Two
 * flags, blockBackAction and isNavigatorReady, gate back handling and one-shot navigation.
 */
package com.lorrafen.consent2.ui.privacysettings

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import applies.AppliesProvider
import applies.Region
import cleanup.ApplicationCleanupManager
import com.lorrafen.consent2.R
import com.lorrafen.consent2.ui.base.BaseConsentViewModel
import com.lorrafen.consent2.ui.base.SingleEventLiveData
import com.lorrafen.consent2.ui.base.navigation.LinkAction
import com.lorrafen.extensions.isNotNullOrEmpty
import consent.ConsentManager
import identification.Identification
import io.reactivex.Single
import log.AppLogger
import logger.Logger
import navigation.Navigator
import okhttp3.internal.toNonNegativeInt
import resources.ResourceProvider
import status.ConsentStatus
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PrivacySettingsViewModel(
    private val url: String,
    private val identification: Identification,
    private val consentManager: ConsentManager,
    private val appliesProvider: AppliesProvider,
    private val openSupportAction: () -> Unit,
    private val logger: Logger,
    private val resourceProvider: ResourceProvider,
    private val applicationCleanupManager: ApplicationCleanupManager,
    navigator: Navigator
) : BaseConsentViewModel<Navigator>(navigator) {

    /**
     * Starts with the default title; an "open" action with a non-empty title replaces it, and one
     * without a title restores the default.
     */
    private val _title = MutableLiveData(getDefaultTitle())
    private val _browserState = MutableLiveData<BrowserState>(BrowserState.Idle)
    /**
     * URL plus header map, set once from init after prepareRequestParams returns.
     */
    private val _browserRequest = MutableLiveData<Pair<String, Map<String, String>>>()
    private val _browserGoBack = SingleEventLiveData<Unit>()

    val title: LiveData<String> = _title
    val browserState: LiveData<BrowserState> = _browserState
    val browserRequest: LiveData<Pair<String, Map<String, String>>> = _browserRequest
    val browserGoBack: LiveData<Unit> = _browserGoBack

    /**
     * Pending load watchdog; onLoadStarted replaces it, and onError and onPageFinished cancel it.
     */
    private var requestTimeout: Job? = null
    /**
     * While true, both toolbar navigation and back are ignored, so the user cannot leave during or
     * after a confirmed deletion.
     */
    private var blockBackAction = false

    init {
        viewModelScope.launch {
            // prepareRequestParams blocks on Rx Singles, so it runs inside withContext and only
            // the finished pair is assigned to the LiveData.
            val request = withContext(Dispatchers.a()) {
                Pair(
                    url,
                    prepareRequestParams()
                )
            }
            _browserRequest.value = request
        }
    }

    // region Base
    override fun onNavigationClick() {
        // Toolbar navigation leaves the screen directly, while back first asks the web view to
        // step back in its history.
        if (!blockBackAction) {
            super.onBackPressed()
        }
    }

    override fun onBackPressed() {
        if (!blockBackAction) {
            _browserGoBack.postValue(Unit)
        }
    }

    fun onError(errorCode: Int) {
        requestTimeout?.cancel()
        AppLogger.i("onError received: $errorCode")
        _browserState.value = BrowserState.Error(
            resourceProvider.getString(R.string.y),
            resourceProvider.getString(R.string.x)
        )
    }

    /**
     * The view reports whether it could go back in its history; if it could not, the screen itself
     * is left.
     */
    fun onGoBackCompleted(isGoBackOperationExecuted: Boolean) {
        if (!isGoBackOperationExecuted) {
            super.onBackPressed()
        }
    }

    fun onLoadStarted() {
        requestTimeout?.cancel()
        // Only the latest load is watched, because the earlier job is cancelled first. If no
        // finish or error arrives within 10000 ms, onError(408) shows the error state.
        requestTimeout = viewModelScope.launch {
            withContext(Dispatchers.a()) {
                delay(10000)
            }
            onError(HttpURLConnection.HTTP_CLIENT_TIMEOUT)
        }
    }

    fun onPageFinished() {
        requestTimeout?.cancel()
        // The error state is sticky: a page that finishes after an error keeps showing the error
        // instead of Loaded.
        if (_browserState.value !is BrowserState.Error) {
            _browserState.value = BrowserState.Loaded
        } else {
            AppLogger.w("PrivacySettingsViewModel can't change state: browser finished load url with error")
        }
    }
    // endregion

    // region Navigation
    private fun shouldOverrideUrlLoadingInternal(url: String): Boolean {
        val uri = Uri.parse(url)
        return if ("action" != uri.scheme || uri.host.isNullOrEmpty()) {
            false
        } else {
            when (uri.host) {
                "open" -> {
                    val value = uri.getQueryParameter("title")
                    _title.value = if (value.isNotNullOrEmpty()) {
                        value
                    } else {
                        getDefaultTitle()
                    }
                }

                "open-gdpr-settings" -> if (isNavigatorReady) {
                    // Clearing the flag before navigating means repeated taps start at most one
                    // navigation while it stays false.
                    isNavigatorReady = false
                    navigator.openGdprSettings()
                }

                "goto" -> {
                    // A missing url parameter throws here; shouldOverrideUrlLoading catches it and
                    // returns false.
                    val link = uri.getQueryParameter("url")!!
                    if (isNavigatorReady) {
                        isNavigatorReady = false
                        // Recognised links open with their localized title, and any other link
                        // opens with an empty title and the raw URL.
                        LinkAction.fromUrl(link)
                            ?.let {
                                navigator.openLink(
                                    resourceProvider.getString(it.titleResId),
                                    it.url
                                )
                            }
                            ?: navigator.openLink("", link)
                    }
                }

                "support" -> {
                    close()
                    openSupportAction.invoke()
                }

                "update-ccpa-settings" -> {
                    // "on" (do-not-sell switched on) is stored as REJECTED, and any other value,
                    // including a missing one, as ACCEPTED.
                    val state = uri.getQueryParameter("status")
                    consentManager.ccpa.updateState(
                        if ("on" == state) {
                            ConsentStatus.REJECTED
                        } else {
                            ConsentStatus.ACCEPTED
                        }
                    )
                }

                "event" -> {
                    val name = uri.getQueryParameter("name")!!
                    blockBackActionIfNeeded(name, uri)
                    val properties = mutableMapOf<String, String>().apply {
                        uri.queryParameterNames
                            .forEach { key ->
                                val value = uri.getQueryParameter(key)!!
                                put(key, value)
                            }
                    }
                    logger.logEvent(name, properties)
                }

                "delete-user-data" -> {
                    val redirectUrl = uri.getQueryParameter("url")!!
                    deleteUserData(redirectUrl)
                }

                else -> {

                }
            }

            true
        }
    }

    fun shouldOverrideUrlLoading(url: String): Boolean {
        AppLogger.i("Override url: $url")
        // Any exception thrown while parsing or handling an action is logged and treated as "not
        // overridden".
        return runCatching {
            shouldOverrideUrlLoadingInternal(url)
        }
            .onFailure { error ->
                AppLogger.e("Unable to override url: $url", error)
            }
            .getOrDefault(false)
    }

    private fun blockBackActionIfNeeded(eventName: String, uri: Uri) {
        // A confirmed deletion on screen 2 locks back navigation, and the "oops" event unlocks it.
        // A missing screen parameter falls back to 0, so it does not lock.
        if ("gdpr_settings_delete_yes" == eventName &&
            uri.getQueryParameter("screen").toNonNegativeInt(0) == 2
        ) {
            blockBackAction = true
        } else if ("gdpr_settings_oops" == eventName) {
            blockBackAction = false
        }
    }
    // endregion

    // region Actions
    fun close() {
        super.onBackPressed()
    }

    private fun deleteUserData(url: String) {
        // The lock is set before any asynchronous work and is not cleared here.
        blockBackAction = true
        viewModelScope.launch {
            withContext(Dispatchers.b()) {
                // The deletion chain completes inside withContext before navigation and cleanup
                // start.
                consentManager.userDataManager
                    .deleteUserData()
                    .C(30L, TimeUnit.SECONDS)
                    .v()
                    .i()
            }
            // A failing navigation is swallowed so that cleanUp below still runs.
            runCatching {
                if (isNavigatorReady) {
                    isNavigatorReady = false
                    navigator.navigateToDeleteUserData(url)
                }
            }

            applicationCleanupManager.cleanUp()
        }
    }
    // endregion

    // region Data Providers
    private fun prepareRequestParams(): Map<String, String> {
        // zip waits for both the instance id and the advertising info, and blockingGet makes the
        // whole call synchronous. LAT is "1" only when limit-ad-tracking is enabled.
        return Single.zip(
            identification.instanceId,
            identification.advertisingInfo,
            { id, adInfo ->
                mutableMapOf(
                    "Accept-Language" to resourceProvider.language,
                    "X-Easy-Installation-Id" to id,
                    "X-Easy-Advertising-Id" to adInfo.id,
                    "X-Easy-EAID" to identification.eaid,
                    "X-Easy-EUID" to identification.euid,
                    "X-Easy-APSID" to identification.apsid.id,
                    "X-Easy-Applies" to getRegion().value.toString(),
                    "X-Easy-LAT" to if (adInfo.isLimitAdTrackingEnabled) {
                        "1"
                    } else {
                        "0"
                    },
                    "X-Easy-Restart-Deeplink" to "sampleapp://launch_${resourceProvider.packageName}",
                ).apply {
                    // The CCPA do-not-sell header is sent only for the US_CA region, as "1" or "0"
                    // taken from the current CCPA state.
                    if (getRegion() == Region.US_CA) {
                        put(
                            "X-Easy-CCPA-DNSO",
                            if (isDoNotSellMyDataEnabled()) {
                                "1"
                            } else {
                                "0"
                            }
                        )
                    }
                }
            })
            .blockingGet()
    }
    // endregion

    // region Utilities
    private fun getDefaultTitle() = resourceProvider.getString(R.string.z)

    private fun getRegion() = appliesProvider.getRegion()

    private fun isDoNotSellMyDataEnabled() = consentManager.ccpa.state.isDoNotSell
    // endregion
}
