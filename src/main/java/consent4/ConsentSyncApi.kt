/*
 * Contract for posting a consent sync request with installation, advertising and app ids plus an
 * ePrivacy value, returning the parsed response as a Single.
 */
package consent4

import com.lorrafen.consent2.sync.dto.SyncRequestDto
import io.reactivex.rxjava3.core.Single as x_2
import sync.consent.SyncResponseDto

internal interface ConsentSyncApi {
    fun sendSyncRequest(instanceId: String,
                        adid: String,
                        easyAppId: String,
                        ePrivacy: Int,
                        dto: SyncRequestDto): x_2<SyncResponseDto>
}
