package app.sync

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Interface for managing region and privacy-related data.
 * 
 * Provides access to region codes, GDPR consent information, and privacy
 * configuration settings needed for proper compliance handling.
 */
interface AppliesProvider {
    /**
     * The current region code for privacy compliance
     */
    var region: RegionCode

    /**
     * The source of the current region information
     */
    val regionSource: SyncMode

    /**
     * Observable stream of changes to the region code
     */
    fun observeRegion(): Observable<RegionCode>

    /**
     * Requests immediate region information from the server
     */
    fun requestRegion(): Single<RegionCode>

    /**
     * Current EasyPrivacy version number
     */
    val easyPrivacyVersion: Int

    /**
     * Current EasyPrivacy display style
     */
    val easyPrivacyStyle: EasyPrivacyStyle

    /**
     * Current GDPR specification version
     */
    val gdprSpecificationVersion: Int

    /**
     * Current GDPR vendor list version
     */
    val gdprVendorListVersion: Int

    /**
     * Observable stream of changes to the GDPR vendor list version
     */
    fun observeGdprVendorListVersion(): Observable<Int>

    /**
     * Observable stream of changes to the EasyPrivacy display style
     */
    fun observeEasyPrivacyStyle(): Observable<EasyPrivacyStyle>

    /**
     * Observable stream of changes to the EasyPrivacy version
     */
    fun observeEasyPrivacyVersion(): Observable<Int>
}
