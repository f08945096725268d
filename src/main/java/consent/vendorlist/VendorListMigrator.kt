/*
 * Defines how consent state info is created from a vendor list, either fresh or migrated under a
 * consent status.
 */
package consent.vendorlist

import app.gdpr.ConsentStatus

internal interface VendorListMigrator {
    fun migrate(state: ConsentStatus, oldInfo: VendorListStateInfo, newVendorListData: VendorList): VendorListStateInfo
    fun createEmpty(vendorListData: VendorList): VendorListStateInfo
    fun createFull(vendorListData: VendorList): VendorListStateInfo
}
