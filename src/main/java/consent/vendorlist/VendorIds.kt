package consent.vendorlist

import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData

/**
 * All available IDs.
 */
internal val allIds = setOf(
    1,
    2,
    3,
    4,
    5,
    6,
    7,
    8,
    9,
    10,
    11,
)

/**
 * All available ID for regular purposes.
 */
internal val purposeIds = setOf(
    1,
    2,
    3,
    4,
    5,
    6,
    7,
    8,
    9,
    10,
)

/**
 * Purpose ids that a vendor may claim under legitimate interest.
 */
@Suppress("SpellCheckingInspection")
internal val legIntAllowedIds = setOf(
    2,
    7,
    8,
    9,
    10,
    11,
)

/**
 * Special purpose ids that make a vendor need consent even without regular purposes.
 */
internal val consentOnlyIds = setOf(
    1,
    2,
)

/**
 * Ids of flexible purposes.
 */
internal val flexibleIds = setOf(
    1,
    2,
    3,
)

/**
 * List of all vendor ids with legitimate interest part.
 */
internal fun List<VendorData>.vendorIdsWithLegIntPurposes(): Set<Int> {
    // Keeps vendors with any legitimate interest purpose. Duplicate ids collapse in the set.
    return mapNotNullTo(mutableSetOf()) { vendor ->
        vendor.takeUnless { vendor.legIntPurposes.isEmpty() }?.id
    }
}

/**
 * List of all vendor ids that should be presented to user for consent.
 */
internal fun List<VendorData>.vendorIdsRequiringConsent(): Set<Int> {
    // A vendor is excluded only when it has no regular purposes and no special purpose in
    // consentOnlyIds. A vendor with only special purpose 3 is excluded.
    return mapNotNullTo(mutableSetOf()) { vendor ->
        vendor.takeUnless {
            vendor.purposes.isEmpty()
                    && vendor.specialPurposes.none { it.purposeId in consentOnlyIds }
        }?.id
    }
}

/**
 * List of all vendor ids that have no regular purposes
 * but have a special purpose from [consentOnlyIds].
 */
internal fun List<VendorData>.vendorIdsWithOnlyConsentPurposes(): Set<Int> {
    // These are exactly the vendors that vendorIdsRequiringConsent keeps through the special
    // purpose rule alone.
    val requiredPurposes = filterTo(mutableSetOf()) { vendor ->
        vendor.purposes.isEmpty()
                && vendor.specialPurposes.any { it.purposeId in consentOnlyIds }
    }
    return requiredPurposes.mapTo(mutableSetOf()) { it.id }
}

/**
 * Returns ids of all vendors that have purposes.
 */
internal fun List<VendorData>.vendorIdsWithSpecialPurposes(): Set<Int> {
    // Keeps vendors whose regular purposes list is not empty. Special purposes are not looked at.
    return mapNotNullTo(mutableSetOf()) { vendor ->
        vendor.takeUnless { vendor.purposes.isEmpty() }?.id
    }
}

/**
 * An empty list gives 0.
 */
internal fun List<PurposeData>.maxPurposeId(): Int {
    return maxOfOrNull(PurposeData::purposeId) ?: 0
}

/**
 * An empty list gives 0.
 */
internal fun List<VendorData>.maxVendorId(): Int {
    return maxOfOrNull(VendorData::id) ?: 0
}
