/*
 * Drives a web-based privacy settings screen. At creation it collects identity and region headers
 * off the main thread and publishes them together with the page url. It then tracks the page load
 * to switch between offline, online and error states. Links the page requests with the action
 * scheme are caught in shouldOverrideUrl and dispatched by host, to open external pages, change
 * the title, delete user data, log events or update the CCPA state. A deletion flag set by those
 * links blocks back and up navigation, while dismiss and onLoadingChanged call the base
 * navigateBack directly without checking it.
 */
package app.privacysettings

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.ui.BaseViewModel
import app.lanvitec.navigation.NavigationActions
import app.device.DeviceInfo
import app.ext.isNotNullOrEmpty
import app.privacy.CcpaConsent
import app.reset.ApplicationCleanupManager
import app.strings.StringProvider
import app.sync.AppliesProvider
import app.sync.RegionCode
import analytics3.EventTracker
import adid.AdIdSource
import consent.ConsentModule
import consent6.ConsentController
import consent6.ConsentStrings
import com.lorrafen.consent2.ui.base.SingleEventLiveData
import com.lorrafen.consent2.ui.base.navigation.LinkAction
import io.reactivex.rxjava3.core.Single
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.internal.toNonNegativeInt

/**
 * openSupportAction runs only after dismiss, when the page sends a support link.
 */
internal class PrivacySettingsViewModel(
    private val url: String,
    private val identification: AdIdSource,
    private val consentManager: ConsentController,
    private val appliesProvider: AppliesProvider,
    private val openSupportAction: () -> Unit,
    private val logger: EventTracker,
    private val resourceProvider: StringProvider,
    private val applicationCleanupManager: ApplicationCleanupManager,
    private val deviceInfo: DeviceInfo,
    navigator: NavigationActions
) : BaseViewModel<NavigationActions>(navigator) {

    private val mutableTitle = MutableLiveData(getDefaultTitle())
    val title: LiveData<String> = mutableTitle

    /**
     * Starts offline. Only onLoadFinished moves it to OnlineState, and only onError moves it to
     * Error.
     */
    private val mutableState = MutableLiveData<ViewState>(ViewState.OfflineState)
    val state: LiveData<ViewState> = mutableState

    /**
     * Holds the page url paired with the header map. It stays unset if header preparation fails,
     * so observers receive nothing.
     */
    private val mutableRequestParams = MutableLiveData<Pair<String, Map<String, String>>>()
    val requestParams: LiveData<Pair<String, Map<String, String>>> = mutableRequestParams

    /**
     * navigateBack posts here instead of navigating itself, leaving the closing to the observer.
     */
    private val mutableCloseEvent = SingleEventLiveData<Unit?>()
    val closeEvent: LiveData<Unit?> = mutableCloseEvent

    /**
     * Read fresh on every access from the stored CCPA state, and used only for the US_CA header.
     */
    private val isCcpaApplicable: Boolean
        get() = consentManager.ccpa.getState().isOptOut

    private var loadJob: Job? = null

    /**
     * Set when deletion starts or is confirmed on screen 2, and cleared only by the oops event.
     * While it is true, navigateBack and navigateUp do nothing.
     */
    private var gdprDeletePending = false

    init {
        viewModelScope.launch {
            runCatching {
                // Runs on Default because prepareRequestParams blocks in blockingGet until both
                // the id and the ad info arrive.
                withContext(Dispatchers.Default) {
                    url to prepareRequestParams()
                }
            }.onSuccess { mutableRequestParams.value = it }
                .onFailure { ConsentModule.instance.logSevereThrowable("Unable to prepare request params", it) }
        }
    }

    private fun prepareRequestParams(): Map<String, String> {
        // Waits for the first primary id and the ad info. An error from either source is thrown by
        // blockingGet and logged by the caller, so no params are posted.
        return Single.zip(
            identification.primaryIdFlow.firstOrError(),
            identification.fetchAdInfo()
        ) { instanceId, adInfo ->
            mutableMapOf(
                HTTP_HEADER_ACCEPT_LANGUAGE to Locale.getDefault().toLanguageTag(),
                HTTP_HEADER_INSTALLATION_ID to instanceId,
                HTTP_HEADER_ADVERTISING_ID to adInfo.id.orEmpty(),
                HTTP_HEADER_EAID to identification.lazyId,
                HTTP_HEADER_EUID to identification.euid,
                HTTP_HEADER_APPLIES to region.code.toString(),
                HTTP_HEADER_LAT to if (adInfo.isLimitAdTrackingEnabled) "1" else "0",
                HTTP_HEADER_RESTART_DEEPLINK to "lorrafen://launch_${resourceProvider.packageName}",
                HTTP_HEADER_MODULE_VER to deviceInfo.bomVersion,
                HTTP_HEADER_E_PRIVACY to appliesProvider.easyPrivacyVersion.toString(),
                HTTP_HEADER_OS_VER to deviceInfo.osVersion
            ).also {
                // Only the US_CA region gets this key. For example, an opted-out user there gets
                // X-Easy-CCPA-DNSO set to 1, while other regions omit the key entirely.
                if (region == RegionCode.US_CA) {
                    it[HTTP_HEADER_CCPA_DNSO] = if (isCcpaApplicable) "1" else "0"
                }
            }
        }.blockingGet()
    }

    private fun getDefaultTitle(): String {
        return resourceProvider.getString(ConsentStrings.PrivacySettingsTitle)
    }

    /**
     * Cancelling loadJob stops a pending timeout so the error is not raised twice for one load.
     * The shown title and message come from string resources, and the code is only logged.
     */
    fun onError(code: Int) {
        loadJob?.cancel()
        ConsentModule.instance.logInfo("onError received: $code")

        mutableState.value = ViewState.Error(
            resourceProvider.getString(ConsentStrings.ErrorTitle),
            resourceProvider.getString(ConsentStrings.ErrorMessage)
        )
    }

    /**
     * A false value calls the base navigateBack directly, which skips the deletion check in the
     * overrides below.
     */
    fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading.not()) super.navigateBack()
    }

    /**
     * Restarts a 10-second watchdog. If onLoadFinished or onError does not cancel it in time,
     * onError(408) follows. For example, a load started at 0 s with no finish by 10 s ends in
     * Error.
     */
    fun onLoadStarted() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            withContext(Dispatchers.Default) {
                delay(10000)
            }
            onError(REQUEST_TIMEOUT)
        }
    }

    fun onLoadFinished() {
        loadJob?.cancel()
        // An error reported earlier in the same load wins over a later finish, so the error view
        // stays.
        if (mutableState.value is ViewState.Error) {
            ConsentModule.instance.logConfig("PrivacySettingsViewModel can't change state: browser finished load url with error")
            return
        }
        mutableState.value = ViewState.OnlineState
    }

    /**
     * Returns true when the link was consumed as an action. Any exception while handling it, such
     * as a required query parameter being missing for a !! access, is logged and reported as
     * false, so the page loads the url itself.
     */
    fun shouldOverrideUrl(url: String): Boolean {
        val overridden: Boolean
        ConsentModule.instance.logInfo("Override url: $url")
        try {
            overridden = handleDeepLink(url)
        } catch (t: Throwable) {
            ConsentModule.instance.logSevereThrowable("Unable to override url: $url", t)
            return false
        }

        return overridden
    }

    private fun handleDeepLink(urlString: String): Boolean {
        val uri = Uri.parse(urlString)
        // Only action-scheme links with a host are handled, and everything else returns false.
        // Unknown hosts reach the else branch and still return true, so they are consumed.
        if ("action".equals(uri.scheme).not()) return false
        if (uri.host.isNullOrEmpty()) return false

        when (uri.host.orEmpty()) {
            HOST_GOTO -> {
                // When resumed is false, the link is consumed but nothing opens. A url that
                // LinkAction recognises opens its own url under a localized title, and any other
                // url opens as given with an empty title.
                val webUrl = uri.getQueryParameter(QUERY_URL)!!
                if (resumed.not()) return true

                pause()
                val buttonEnum = LinkAction.fromUrl(webUrl)
                if (buttonEnum != null) {
                    val buttonTitle = resourceProvider.getString(buttonEnum.titleResId)
                    navigator.openExternal(buttonTitle, buttonEnum.url)
                } else {
                    navigator.openExternal("", webUrl)
                }
            }
            HOST_OPEN -> {
                val newTitle = uri.getQueryParameter(QUERY_TITLE)
                mutableTitle.value = if (newTitle.isNotNullOrEmpty()) newTitle else getDefaultTitle()
            }
            HOST_DELETE -> {
                val link = uri.getQueryParameter(QUERY_URL)!!
                deleteUserData(link)
            }
            HOST_SUPPORT -> {
                // dismiss goes through the base navigateBack, so support closes the screen even
                // while a deletion is pending.
                dismiss()
                openSupportAction()
            }
            HOST_EVENT -> {
                val name = uri.getQueryParameter(QUERY_NAME)!!
                handleGdprSettingsEvent(name, uri)

                // Every query parameter, including name itself, is forwarded to the tracker. Uri
                // returns the first value for a repeated key.
                val params = mutableMapOf<String, String>()
                uri.queryParameterNames.forEach {
                    params[it] = uri.getQueryParameter(it)!!
                }
                logger.trackEvent(name, params)
            }
            HOST_OPEN_GDPR -> {
                if (resumed.not()) return true
                pause()
                navigator.close()
            }
            HOST_UPDATE_CCPA -> {
                val ccpaStateString = uri.getQueryParameter(QUERY_STATUS)
                // status=on maps to REJECTED. Any other value, or a missing status, maps to
                // ACCEPTED.
                val state = if (ccpaStateString == QUERY_STATUS_ON) CcpaConsent.REJECTED else CcpaConsent.ACCEPTED
                consentManager.ccpa.setState(state)
            }
            else -> {
                // do nothing
            }
        }

        return true
    }

    /**
     * A missing or non-numeric screen parameter reads as 0, so only an explicit screen=2 sets the
     * flag.
     */
    private fun handleGdprSettingsEvent(name: String, uri: Uri) {
        // Closing is blocked once deletion is confirmed on screen 2; the oops event releases it
        if (name == "gdpr_settings_delete_yes" &&
            uri.getQueryParameter(QUERY_ACTION_SCREEN).toNonNegativeInt(0) == 2
        ) {
            gdprDeletePending = true
        } else if (name == "gdpr_settings_oops") {
            gdprDeletePending = false
        }
    }

    /**
     * Sets the flag before the request, so back and up navigation are blocked for the whole
     * request. The request runs on IO with a 30-second timeout, and its errors are logged rather
     * than thrown. Afterwards the browser opens only if the screen is resumed, with any navigation
     * error swallowed by runCatching. The cleanup manager is cleared whether the request succeeded
     * or failed, and the flag is not reset here.
     */
    private fun deleteUserData(url: String) {
        gdprDeletePending = true
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                consentManager
                    .dataRequestManager
                    .createUserDataRequest()
                    .authorize(consentManager.userIdManager.getUserId())
                    .timeout(30, TimeUnit.SECONDS)
                    .execute()
                    .blockingSubscribe({ }, { ConsentModule.instance.logSevereThrowable("Unable to delete user data", it) })
            }

            runCatching {
                if (resumed.not()) return@runCatching
                pause()
                navigator.openBrowser(url)
            }

            applicationCleanupManager.clear()
        }
    }

    private val region: RegionCode
        get() = appliesProvider.region

    /**
     * Posts the close event instead of navigating, and is ignored while a deletion is pending.
     */
    override fun navigateBack() {
        if (gdprDeletePending.not()) mutableCloseEvent.postValue(Unit)
    }

    /**
     * Guarded by the same flag, then falls through to the base navigateBack rather than a separate
     * up action.
     */
    override fun navigateUp() {
        if (gdprDeletePending.not()) super.navigateBack()
    }

    fun dismiss() {
        super.navigateBack()
    }

    companion object {

        private const val HTTP_HEADER_ACCEPT_LANGUAGE = "Accept-Language"
        private const val HTTP_HEADER_INSTALLATION_ID = "X-Easy-Installation-Id"
        private const val HTTP_HEADER_ADVERTISING_ID = "X-Easy-Advertising-Id"
        private const val HTTP_HEADER_EAID = "X-Easy-EAID"
        private const val HTTP_HEADER_EUID = "X-Easy-EUID"
        private const val HTTP_HEADER_APPLIES = "X-Easy-Applies"
        private const val HTTP_HEADER_LAT = "X-Easy-LAT"
        private const val HTTP_HEADER_RESTART_DEEPLINK = "X-Easy-Restart-Deeplink"
        private const val HTTP_HEADER_MODULE_VER = "X-Easy-Module-Ver"
        private const val HTTP_HEADER_E_PRIVACY = "X-Easy-E-Privacy"
        private const val HTTP_HEADER_OS_VER = "X-Easy-OS-Ver"
        private const val HTTP_HEADER_CCPA_DNSO = "X-Easy-CCPA-DNSO"
        private const val HOST_GOTO = "goto"
        private const val HOST_OPEN = "open"
        private const val HOST_DELETE = "delete-user-data"
        private const val HOST_SUPPORT = "support"
        private const val HOST_EVENT = "event"
        private const val HOST_OPEN_GDPR = "open-gdpr-settings"
        private const val HOST_UPDATE_CCPA = "update-ccpa-settings"
        private const val QUERY_URL = "url"
        private const val QUERY_NAME = "name"
        private const val QUERY_TITLE = "title"
        private const val QUERY_ACTION_SCREEN = "screen"
        private const val QUERY_STATUS = "status"
        private const val QUERY_STATUS_ON = "on"
        /**
         * HTTP Request Timeout status, passed to onError when the load watchdog expires.
         */
        private const val REQUEST_TIMEOUT = 408
    }
}
