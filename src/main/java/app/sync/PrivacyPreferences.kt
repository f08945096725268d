package app.sync

import com.f2prateek.rx.preferences2.Preference as Pref

/**
 * Interface for storing and retrieving region and privacy preferences.
 * 
 * Provides access to various preference settings that affect how the SDK
 * handles region information, GDPR compliance, and privacy notices.
 */
interface PrivacyPreferences {
    /**
     * Gets the preference for the current region code.
     * 
     * @return A Pref for storing and observing RegionCode values
     */
    fun getRegion(): Pref<RegionCode>

    /**
     * Gets the preference for the source of region information.
     * 
     * @return A Pref for storing and observing SyncMode values
     */
    fun getRegionSourcePreference(): Pref<SyncMode>

    /**
     * Gets the preference for the current GDPR specification version.
     * 
     * @return A Pref for storing and observing integer values
     */
    fun getGdprVendorListSpecificationPreference(): Pref<Int>

    /**
     * Gets the preference for the current GDPR vendor list version.
     * 
     * @return A Pref for storing and observing integer values
     */
    fun getGdprVendorListVersionPreference(): Pref<Int>

    /**
     * Gets the preference for the EasyPrivacy version.
     * 
     * @return A Pref for storing and observing integer values
     */
    fun getEasyPrivacyVersionPreference(): Pref<Int>

    /**
     * Gets the preference for the EasyPrivacy display style.
     * 
     * @return A Pref for storing and observing EasyPrivacyStyle values
     */
    fun getEasyPrivacyStylePreference(): Pref<EasyPrivacyStyle>
}
