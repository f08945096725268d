package app.sync

/**
 * Data class containing region and GDPR-related information retrieved from the server.
 * 
 * Contains the region, the EasyPrivacy configuration and the vendor list version.
 * 
 * @property region The region reported by the server
 * @property gdprVendorListVersion The vendor list version for GDPR compliance
 * @property easyPrivacyVersion The EasyPrivacy notice version
 * @property easyPrivacyStyle The privacy notice display style
 */
data class AppliesData(
    val region: RegionCode,
    val gdprVendorListVersion: Int,
    val easyPrivacyVersion: Int,
    val easyPrivacyStyle: EasyPrivacyStyle,
)
