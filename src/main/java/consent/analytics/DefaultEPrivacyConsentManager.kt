/*
 * Stores the ePrivacy consent state and two analytics partner consent maps, and decides for each
 * analytics entry whether it is enabled. Consent applies only when the privacy version is non-zero
 * and the region is EU or unknown. Otherwise every entry counts as enabled and the analytics count
 * is zero. If the state is UNKNOWN at construction, the class follows another consent preference
 * and stores legitimate-interest defaults once that preference is ACCEPTED. Each updateState
 * writes both maps before setting the base repository state.
 */
package consent.analytics

import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsConsentState
import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import app.consent5.ConsentPreference
import app.consent5.ConsentState
import app.sync.AppliesProvider
import app.sync.RegionCode
import consent.ConsentModule
import consent.analytics4.AnalyticsListProvider
import consent.analytics4.AnalyticsListStateFactory
import consent.settings.BaseConsentRepository
import util.time.Clock

internal class DefaultEPrivacyConsentManager(
    private val settings: EPrivacyConsentSettings,
    calendar: Clock,
    private val appliesProvider: AppliesProvider,
    private val easyManager: ConsentPreference,
    private val analyticsListProvider: AnalyticsListProvider,
    private val analyticsListStateInfoHelper: AnalyticsListStateFactory
) : BaseConsentRepository<EPrivacyConsentState>(settings, calendar),
    EPrivacyConsentManager {

    init {
        // Follows the other preference only when no ePrivacy decision exists at construction. It
        // applies the current value at once and again on each change.
        if (getState() == EPrivacyConsentState.UNKNOWN) {
            applyEasyAcceptedState()
            easyManager.changes
                .map { easyManager.getState() }
                .subscribe { applyEasyAcceptedState() }
        }

        // hasConsentGiven depends on the privacy version, so each distinct new version triggers an
        // update.
        appliesProvider.observeEasyPrivacyVersion()
            .distinctUntilChanged()
            .subscribe { emitUpdate() }
    }

    private fun applyEasyAcceptedState() {
        when {
            // Fires only while the state is UNKNOWN, at least one map is unset and the other
            // preference is ACCEPTED. It keeps the state UNKNOWN but stores legIntAllowed maps.
            // Both maps are then set, so later calls do nothing.
            getState() == EPrivacyConsentState.UNKNOWN &&
                    (
                            !settings.analyticsPartnerConsent.isSet ||
                            !settings.analyticsPartnerLegIntConsent.isSet
                    ) &&
                    easyManager.getState() == ConsentState.ACCEPTED -> {
                ConsentModule.logInfo("[EPrivacyConsentManager] Update privacy state to easyAcceptedState")
                updateState(
                    state = EPrivacyConsentState.UNKNOWN,
                    analyticsListStateInfo = AnalyticsConsentState.legIntAllowed
                )
            }
        }
    }

    /**
     * Both maps are written together because getAnalyticsListStateInfo uses stored values only
     * when both are set.
     */
    fun saveAnalyticsListState(value: AnalyticsConsentState) {
        settings.analyticsPartnerConsent.set(value.purposesConsent)
        settings.analyticsPartnerLegIntConsent.set(value.legIntConsent)
    }

    override fun getStateInfo(): EPrivacyConsentStateInfo {
        return EPrivacyConsentStateInfo(
            analyticsListStateInfo = getAnalyticsListStateInfo()
        )
    }

    override fun acceptAll() {
        updateState(
            state = EPrivacyConsentState.ACCEPTED,
            analyticsListStateInfo = analyticsListStateInfoHelper.createAcceptedState(
                analyticsList = analyticsListProvider.analyticsList
            )
        )
    }

    override fun getAnalyticsCount(): Int {
        // Yields the number of AnalyticsData values when consent applies, and 0 otherwise.
        return AnalyticsData.values().size.takeIf { hasConsentGiven() } ?: 0
    }

    override fun hasConsentGiven(): Boolean {
        return appliesProvider.easyPrivacyVersion != 0 &&
                (appliesProvider.region == RegionCode.EU || appliesProvider.region == RegionCode.UNKNOWN)
    }

    override fun updateState(state: EPrivacyConsentState, analyticsListStateInfo: AnalyticsConsentState) {
        saveAnalyticsListState(analyticsListStateInfo)
        super.setState(state)
    }

    override fun getAnalyticsListProvider(): AnalyticsListProvider {
        return analyticsListProvider
    }

    override fun getAnalyticsListStateInfo(): AnalyticsConsentState {
        // Three outcomes: allAllowed when consent does not apply, the stored maps when both exist,
        // and allDenied when either map is missing.
        return if (!hasConsentGiven()) {
            AnalyticsConsentState.allAllowed
        } else if (
            settings.analyticsPartnerConsent.isSet &&
            settings.analyticsPartnerLegIntConsent.isSet
        ) {
            AnalyticsConsentState(
                purposesConsent = settings.analyticsPartnerConsent.get(),
                legIntConsent = settings.analyticsPartnerLegIntConsent.get()
            )
        } else {
            AnalyticsConsentState.allDenied
        }
    }

    override fun isAnalyticsEnabled(analyticsData: AnalyticsData): Boolean {
        // Outside the EU, for example, this is true for every entry. In the EU with version 2, an
        // entry missing from effectiveConsent gives null, which is not true, so the result is
        // false.
        return !hasConsentGiven() ||
                getAnalyticsListStateInfo().effectiveConsent[analyticsData] == true
    }
}
