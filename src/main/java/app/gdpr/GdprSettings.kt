/*
 * Declares the GDPR-specific preferences on top of the generic consent settings: vendor and
 * purpose bitsets, partner consent maps, the TC string, the applies flag, the policy version and
 * the stored vendor list version numbers.
 */
package app.gdpr

import app.consent.util.ReadOnlyBitSet
import consent.settings.ConsentSettings
import com.f2prateek.rx.preferences2.Preference

interface GdprSettings : ConsentSettings<ConsentStatus> {
    val legIntVendors: Preference<ReadOnlyBitSet>
    val vendors: Preference<ReadOnlyBitSet>
    val policyVersion: Preference<Int>
    val boolPartnerConsent: Preference<Map<String, Boolean>>
    val iabTcfString: Preference<String>
    val gdprApplies: Preference<Int>
    val vendorListStateInfoSpecification: Preference<Int>
    val purposes: Preference<ReadOnlyBitSet>
    val vendorListStateInfoVersion: Preference<Int>
    val iabPartnerConsent: Preference<Map<String, Boolean>>
    val legIntPurposes: Preference<ReadOnlyBitSet>
}
