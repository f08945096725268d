package app.gdpr

import app.consent.util.ReadOnlyBitSet
import consent.settings.ConsentSettings
import yn.f_2

/**
 * The four bit sets plus the specification and list versions are what getVendorListStateInfo
 * rebuilds.
 */
interface GdprSettings : ConsentSettings<ConsentStatus> {
    val legIntVendors: f_2<ReadOnlyBitSet>
    val vendors: f_2<ReadOnlyBitSet>
    val policyVersion: f_2<Int>
    val boolPartnerConsent: f_2<Map<String, Boolean>>
    val iabTcfString: f_2<String>
    val gdprApplies: f_2<Int>
    val vendorListStateInfoSpecification: f_2<Int>
    val purposes: f_2<ReadOnlyBitSet>
    val vendorListStateInfoVersion: f_2<Int>
    val iabPartnerConsent: f_2<Map<String, Boolean>>
    val legIntPurposes: f_2<ReadOnlyBitSet>
}
