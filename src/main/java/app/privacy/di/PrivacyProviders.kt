/*
 * Wraps each consent feature in an EventParamsProvider writer and exposes the writers, plus a
 * ConsentStateAggregator over five of them. Each constructor argument gets one writer, except
 * appliesProvider, which gets two: a region writer and a region detection writer. Writers are
 * created once at construction, and every getter returns the same instance. Kotlin runs property
 * initializers in declaration order, so consentCombiner, placed after the private writers,
 * receives them already set.
 */
package app.privacy.di

import consent8.AgapConsentRepository as ConsentRepository
import app.sync.AppliesProvider
import app.privacy.CcpaSettings
import consent.analytics2.AgapStateEventWriter
import consent.analytics2.CcpaStateEventWriter
import consent.analytics2.ConsentStateAggregator
import consent.analytics2.EasyStateEventWriter
import consent.analytics2.GdprStateEventWriter
import consent.analytics2.LatStateEventWriter
import consent.analytics2.RegionDetectionEventWriter
import consent.analytics2.RegionEventWriter
import app.consent5.ConsentPreference
import app.gdpr.GdprConsentManager
import lat.LatProvider
import analytics.providers.EventParamsProvider

internal class PrivacyProviders(
    latProvider: LatProvider,
    appliesProvider: AppliesProvider,
    easyManager: ConsentPreference,
    gdprManager: GdprConsentManager,
    ccpaManager: CcpaSettings,
    agapManager: ConsentRepository
) {

    private val latSource: EventParamsProvider =
        LatStateEventWriter(latProvider)

    private val appliesPrimarySource: EventParamsProvider =
        RegionEventWriter(appliesProvider)

    private val appliesSecondarySource: EventParamsProvider =
        RegionDetectionEventWriter(appliesProvider)

    private val easySource: EventParamsProvider =
        EasyStateEventWriter(easyManager)

    private val gdprSource: EventParamsProvider =
        GdprStateEventWriter(gdprManager)

    private val ccpaSource: EventParamsProvider =
        CcpaStateEventWriter(ccpaManager)

    private val agapSource: EventParamsProvider =
        AgapStateEventWriter(agapManager)

    val appliesPrimaryProvider: EventParamsProvider
        get() = appliesPrimarySource

    val appliesSecondaryProvider: EventParamsProvider
        get() = appliesSecondarySource

    val latProvider: EventParamsProvider
        get() = latSource

    val gdprProvider: EventParamsProvider
        get() = gdprSource

    /**
     * Aggregates the lat, primary applies, easy, gdpr and ccpa writers; the secondary applies and
     * agap writers are left out.
     */
    val consentCombiner: ConsentStateAggregator =
        ConsentStateAggregator(
            latSource, appliesPrimarySource, easySource, gdprSource, ccpaSource
        )

    val easyProvider: EventParamsProvider
        get() = easySource

    val ccpaProvider: EventParamsProvider
        get() = ccpaSource

    val agapProvider: EventParamsProvider
        get() = agapSource

}
