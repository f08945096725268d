package consent.vendorlist

import io.reactivex.Observable
import io.reactivex.Single

/**
 * By default getVendorList runs with forceUpdate and ignoreCache false and lastUpdated null.
 */
internal interface VendorListRepository2 {

    /**
     * Notifies about vendor list changes.
     */
    fun observeChanges(): Observable<Unit>

    /**
     * Loads the vendor list.
     */
    fun getVendorList(
        forceUpdate: Boolean = false,
        ignoreCache: Boolean = false,
        lastUpdated: Long? = null,
    ): Single<VendorListData>

    /**
     * Specification version of vendorlist.
     */
    val specificationVersion: Int

    /**
     * Contains current version of vendor list.
     */
    val version: Int

    /**
     * Language of vendor list.
     */
    val language: String
}
