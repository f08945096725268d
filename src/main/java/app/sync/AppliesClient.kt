package app.sync

import io.reactivex.Single

/**
 * Interface for fetching region and privacy configuration data from the server.
 * 
 * Implementers handle the communication with backend systems to retrieve
 * up-to-date information about region handling and GDPR configurations.
 */
interface AppliesClient {
    /**
     * Requests region and privacy configuration data from the server.
     * 
     * @param easyAppId Application identifier
     * @param currentEasyPrivacyVersion Current EasyPrivacy version
     * @param easyPrivacyStyle Current EasyPrivacy style
     * @return Single that emits AppliesData when successful or error on failure
     */
    fun requestApplies(easyAppId: String, currentEasyPrivacyVersion: Int, easyPrivacyStyle: EasyPrivacyStyle): Single<AppliesData>
}
