/*
 * Builds and migrates the stored per-purpose and per-vendor consent bit sets for a vendor list.
 * migrate is the entry point. Saved state whose specificationVersion is 3 goes to
 * migrateVersionThree, which keeps the old purpose bits and rechecks only vendors. Any other
 * version goes to migrateVersion, which rebuilds the purpose bits too. createEmpty and createFull
 * both go through buildVendorInfo, and every bit set comes from createBitSet, sized by the list's
 * highest purpose or vendor id.
 */
package consent.vendorlist

import app.consent.util.EasyBitSetImpl
import app.consent.util.MutableBitSet
import app.gdpr.ConsentStatus
import consent.ConsentModule

internal object DefaultVendorListMigrator : VendorListMigrator {

    /**
     * Without preselect, the set is left as created. With preselect, only the ids in selected are
     * set, or every id from 1 to maxId when selected is null; for example, maxId=4 with
     * selected=null sets bits 1 to 4. An id above maxId is logged and then passed to setBitValue
     * as well.
     */
    private fun createBitSet(maxId: Int, preselect: Boolean, selected: Set<Int>? = null): MutableBitSet {
        if (!preselect) {
            return EasyBitSetImpl(maxId)
        }
        return EasyBitSetImpl(maxId).apply {
            selected
                    ?.forEach {
                        if (it > maxId) ConsentModule.instance.logWarning("Can't create EasyBitSet with id=$it selected, maxId=$maxId")
                        setBitValue(it, true)
                    } ?: run {
                for (i in 1..maxId) {
                    setBitValue(i, true)
                }
            }
        }
    }

    /**
     * The vendors set is always preselected from an explicit id set. With every flag false it
     * marks vendorIdsWithOnlyConsentPurposes, and with useRequiringConsent true it marks
     * vendorIdsRequiringConsent.
     */
    private fun buildVendorInfo(
        vendorList: VendorList,
        purposesPreselect: Boolean,
        legIntPurposesPreselect: Boolean,
        useRequiringConsent: Boolean,
        legIntVendorsPreselect: Boolean
    ): VendorListStateInfo {
        val purposes = vendorList.purposes.maxPurposeId()
        val vendors = vendorList.vendors.maxVendorId()
        return VendorListStateInfo(
            specificationVersion = vendorList.specificationVersion,
            version = vendorList.version,
            purposes = createBitSet(
                purposes,
                purposesPreselect,
                allIds
            ),
            legIntPurposes = createBitSet(purposes, legIntPurposesPreselect, legIntAllowedIds),
            vendors = createBitSet(
                vendors,
                true,
                if (useRequiringConsent) vendorList.vendors.vendorIdsRequiringConsent() else vendorList.vendors.vendorIdsWithOnlyConsentPurposes()
            ),
            legIntVendors = createBitSet(vendors, legIntVendorsPreselect, vendorList.vendors.vendorIdsWithLegIntPurposes())
        )
    }

    /**
     * Преобразует информацию по состояниям старой версии списка вендоров [oldInfo] со статусом [state] в новую
     */
    private fun migrateVersion(
        state: ConsentStatus,
        oldInfo: VendorListStateInfo,
        newVendorList: VendorList
    ): VendorListStateInfo {
        val requiringConsentVendors = newVendorList.vendors.vendorIdsRequiringConsent()
        val vendorsWithLegIntPurposes = newVendorList.vendors.vendorIdsWithLegIntPurposes()
        val maxVendorId = newVendorList.vendors.maxVendorId()
        // Every new set starts cleared, so any id not written below ends up without consent.
        val newVendors: MutableBitSet = createBitSet(maxVendorId, false)
        val newLegIntVendors: MutableBitSet = createBitSet(maxVendorId, false)
        val maxPurposeId = newVendorList.purposes.maxPurposeId()
        val newPurposes: MutableBitSet = createBitSet(maxPurposeId, false)
        val newLegIntPurposes: MutableBitSet = createBitSet(maxPurposeId, false)


        // Если пользователь дал согласие, согласие дается на все цели, которые затронутые типом согласия.
        // Если согласия не было, проставляем бит из старой конфигурации
        val consented = state == ConsentStatus.ACCEPTED
        // Only ids in allIds and legIntAllowedIds are written. For example, if the status is not
        // ACCEPTED, the old purposes are {2,4} and allIds is 1..5, the new purposes are {2,4}.
        allIds.forEach { newPurposes.setBitValue(it, consented || oldInfo.purposes[it]) }
        legIntAllowedIds.forEach { newLegIntPurposes.setBitValue(it, consented || oldInfo.legIntPurposes[it]) }

        // При отказе все вендоры остаются без согласия
        if (state != ConsentStatus.REJECTED) {
            // Vendors skipped by the length check stay cleared in both new vendor sets.
            for (newVendor in newVendorList.vendors) {
                val vendorId = newVendor.id
                // если у нас согласие не на все вендор лист,
                if (vendorId > oldInfo.vendors.length) continue // то игнорируем эту часть

                // The check uses the freshly built newPurposes rather than the old bits. For
                // example, vendor 7 requires consent, had its old bit set and has purposes 1 and
                // 3; with newPurposes {3}, it stays consented.
                val hasConsent = if (requiringConsentVendors.contains(vendorId) && oldInfo.vendors[vendorId]) {
                    newVendor.purposes.any { newPurposes[it.purposeId] } ||
                            newVendorList.vendors.vendorIdsWithOnlyConsentPurposes().contains(vendorId)
                } else false
                newVendors.setBitValue(vendorId, hasConsent)

                // Unlike consent, legInt has no only-consent fallback, so at least one legInt
                // purpose must be set in newLegIntPurposes.
                val hasLegIntConsent = if (vendorsWithLegIntPurposes.contains(vendorId) && oldInfo.legIntVendors[vendorId]) {
                    newVendor.legIntPurposes.any { newLegIntPurposes[it.purposeId] }
                } else false
                newLegIntVendors.setBitValue(vendorId, hasLegIntConsent)
            }
        }
        ConsentModule.instance.run {
            logConfig("[Migrate] specification ${oldInfo.specificationVersion} -> ${newVendorList.specificationVersion}")
            logConfig("[Migrate] purposes ${oldInfo.purposes} -> $newPurposes")
            logConfig("[Migrate] legInt ${oldInfo.legIntPurposes} -> $newLegIntPurposes")
        }
        // All six fields are replaced, so the result holds no bit set from oldInfo.
        return oldInfo.copy(
            specificationVersion = newVendorList.specificationVersion,
            version = newVendorList.version,
            purposes = newPurposes,
            legIntPurposes = newLegIntPurposes,
            vendors = newVendors,
            legIntVendors = newLegIntVendors
        )
    }

    /**
     * Purpose and legInt purpose bits are kept as they are, and each vendor is checked against
     * oldInfo's purpose bits. The REJECTED and length rules are the same as in migrateVersion.
     */
    private fun migrateVersionThree(
        state: ConsentStatus,
        oldInfo: VendorListStateInfo,
        newVendorList: VendorList
    ): VendorListStateInfo {
        val requiringConsentVendors = newVendorList.vendors.vendorIdsRequiringConsent()
        val vendorsWithLegIntPurposes = newVendorList.vendors.vendorIdsWithLegIntPurposes()
        val maxVendorId = newVendorList.vendors.maxVendorId()
        val newVendors: MutableBitSet = createBitSet(maxVendorId, false)
        val newLegIntVendors: MutableBitSet = createBitSet(maxVendorId, false)

        if (state != ConsentStatus.REJECTED) {
        for (i in newVendorList.vendors) {
            val vendorId = i.id
            // если у нас согласие не на все вендор лист,
            if (vendorId > oldInfo.vendors.length) continue // то игнорируем эту часть

            val hasConsent = requiringConsentVendors.contains(vendorId) && oldInfo.vendors[vendorId]
                    && (i.purposes.any { oldInfo.purposes[it.purposeId] }
                    || newVendorList.vendors.vendorIdsWithOnlyConsentPurposes().contains(vendorId)
                    )
            newVendors.setBitValue(vendorId, hasConsent)

                val hasLegIntConsent = vendorsWithLegIntPurposes.contains(vendorId) && oldInfo.legIntVendors[vendorId]
                        && i.legIntPurposes.any { oldInfo.legIntPurposes[it.purposeId] }
                newLegIntVendors.setBitValue(vendorId, hasLegIntConsent)
            }
        }
        ConsentModule.instance.logConfig("[Migrate] vendorList ${oldInfo.version} -> ${newVendorList.version}")
        // Data class copy is shallow, so the result reuses oldInfo's purpose bit set objects and
        // keeps its specificationVersion.
        return oldInfo.copy(
            version = newVendorList.version,
            vendors = newVendors,
            legIntVendors = newLegIntVendors
        )
    }

    override fun migrate(
        state: ConsentStatus,
        oldInfo: VendorListStateInfo,
        newVendorListData: VendorList
    ): VendorListStateInfo {
        // Only exactly 3 takes the purpose-preserving path; any other version gets the full
        // purpose rebuild.
        return if (oldInfo.specificationVersion == 3) {
            migrateVersionThree(state, oldInfo, newVendorListData)
        } else {
            migrateVersion(state, oldInfo, newVendorListData)
        }
    }

    /**
     * Only the vendors set gets bits here, from vendorIdsWithOnlyConsentPurposes.
     */
    override fun createEmpty(vendorListData: VendorList): VendorListStateInfo {
        return buildVendorInfo(vendorListData, false, false, false, false)
    }

    /**
     * Purposes are set from allIds, legInt purposes from legIntAllowedIds, vendors from
     * vendorIdsRequiringConsent and legInt vendors from vendorIdsWithLegIntPurposes.
     */
    override fun createFull(vendorListData: VendorList): VendorListStateInfo {
        return buildVendorInfo(vendorListData, true, true, true, true)
    }

}
