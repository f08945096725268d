/*
 * Runs the consent request screen: it restores the last shown page from saved state, then collects
 * the consent manager's request events and turns each one into a page change or a close. Every
 * page change goes through setNewPage, which updates the LiveData, stores the page's screen name
 * in the SavedStateHandle and asks the navigator to show it, so a recreated view model can come
 * back to the same page. User clicks are routed by the current page value and only logged when no
 * page is set yet. Accepting consent logs it and then saves it through the manager.
 */
package com.lorrafen.consent2.ui.consentrequest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lorrafen.consent2.ui.base.BaseConsentViewModel
import com.lorrafen.consent2.ui.base.navigation.LinkAction
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import ab.ResourceProvider
import ja.ConsentLog
import v9.ConsentEvent
import v9.ConsentManager
import y9.ConsentStatus
import wa.ConsentLogger
import xa.ConsentNavigator
import z9.AdsConsentStatus

internal class ConsentRequestViewModel(
    navigator: ConsentNavigator,
    private val consentManager: ConsentManager,
    private val consentLogger: ConsentLogger,
    private val resourceProvider: ResourceProvider,
    private val savedStateHandle: SavedStateHandle
) : BaseConsentViewModel<ConsentNavigator>(navigator) {

    /**
     * Null until a saved page is restored or the first event arrives; withCurrentPage ignores
     * clicks while it is null.
     */
    private val _consentPage: MutableLiveData<ConsentPage> = MutableLiveData()
    val consentPage: LiveData<ConsentPage> = _consentPage

    init {
        // A null result means nothing was saved, so no page is published and no event is skipped.
        val savedPage = ConsentPage.fromName(
            savedStateHandle.get<String>(KEY_SAVED_SCREEN_NAME)
        )
        // Publishing the restored page here lets the view and the click handlers use it before the
        // event stream emits anything.
        savedPage?.let { _consentPage.value = it }
        viewModelScope.launch {
            // Example: if the saved name maps to Details, skip(1) drops the first emitted event,
            // so the screen stays on Details and is not sent back to Main.
            consentManager.consentRequestEvents()
                .skip(if (savedPage == null) 0L else 1L) // skip the already handled event when restoring state
                .asFlow()
                .collect { event ->
                    when (event) {
                        ConsentEvent.SHOW_EASY_CONSENT -> {
                            // Each event sets isNavigatorReady to true before withNavigator; the
                            // handlers that leave the screen set it back to false.
                            isNavigatorReady = true
                            withNavigator {
                                setNewPage(ConsentPage.Main, this)
                            }
                        }
                        ConsentEvent.SHOW_ADS_CONSENT -> {
                            isNavigatorReady = true
                            withNavigator {
                                setNewPage(ConsentPage.Ads, this)
                            }
                        }
                        ConsentEvent.FINISH -> {
                            isNavigatorReady = true
                            withNavigator {
                                // The flag is cleared inside the block, before close(), so the
                                // view model is left not ready once the screen closes.
                                isNavigatorReady = false
                                close()
                            }
                        }
                    }
                }
        }
    }

    /**
     * The saved screen name is what fromName reads back in init, so page.screenName and fromName
     * must stay consistent.
     */
    private fun setNewPage(page: ConsentPage, navigator: ConsentNavigator) {
        _consentPage.value = page
        savedStateHandle[KEY_SAVED_SCREEN_NAME] = page.screenName
        navigator.showPage(page)
    }

    /**
     * Runs block with the current page as receiver; with no page it only writes a debug log and
     * does nothing else.
     */
    private inline fun withCurrentPage(block: ConsentPage.() -> Unit) {
        consentPage.value?.let {
            it.block()
        } ?: ConsentLog.debug.log("[ConsentRequestViewModel] $consentPage is empty")
    }

    private companion object {
        /**
         * Shared by the read in init and the write in setNewPage.
         */
        const val KEY_SAVED_SCREEN_NAME = "screenName"
    }

    /**
     * Parses the action string; URL actions open a link from any page, but screen actions only
     * move Main to Details.
     */
    fun actionClicked(action: String) {
        withCurrentPage {
            when (val linkAction = LinkAction.fromString(action)) {
                is LinkAction.UrlAction -> withNavigator {
                    isNavigatorReady = false
                    // The click is logged with the current page's screenName before the link
                    // opens.
                    consentLogger.logLinkClick(linkAction.url, screenName)
                    openLink(resourceProvider.getString(linkAction.titleResId), linkAction.url)
                }
                is LinkAction.ScreenAction -> when (this@withCurrentPage) {
                    is ConsentPage.Main -> withNavigator {
                        setNewPage(ConsentPage.Details, this)
                    }
                    else -> ConsentLog.debug.log("[ConsentRequestViewModel] options click for page=${this@withCurrentPage} should be implemented")
                }
                else -> ConsentLog.debug.log("[ConsentRequestViewModel] action=$action should be implemented")
            }
        }
    }

    /**
     * Only the Ads page acts on the message button, by opening the ads settings.
     */
    fun messageActionClicked() {
        withCurrentPage {
            when (this@withCurrentPage) {
                is ConsentPage.Ads -> withNavigator {
                    isNavigatorReady = false
                    openAdsSettings()
                }
                else -> ConsentLog.debug.log("[ConsentRequestViewModel] message action click for page=${this@withCurrentPage} should be implemented")
            }
        }
    }

    /**
     * Back only moves Details to Main; on other pages it does nothing here.
     */
    fun onBackPressed() {
        withCurrentPage {
            when (this@withCurrentPage) {
                is ConsentPage.Details -> withNavigator {
                    setNewPage(ConsentPage.Main, this)
                }
                else -> Unit
            }
        }
    }

    /**
     * On Main and Ads the consent is logged, then set to accepted and saved; on Details the button
     * returns to Main.
     */
    fun positiveActionClicked() {
        withCurrentPage {
            when (this@withCurrentPage) {
                is ConsentPage.Main -> withNavigator {
                    isNavigatorReady = false
                    consentLogger.logAccept()
                    consentManager.easyConsent().status = ConsentStatus.ACCEPTED
                    consentManager.saveEasyConsent()
                }
                is ConsentPage.Details -> withNavigator {
                    setNewPage(ConsentPage.Main, this)
                }
                is ConsentPage.Ads -> withNavigator {
                    isNavigatorReady = false
                    consentLogger.logAdsAccept()
                    consentManager.adsConsent().update(AdsConsentStatus.ACCEPTED)
                    consentManager.saveAdsConsent()
                }
                else -> Unit
            }
        }
    }
}
