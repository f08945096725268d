package consent.vendorlist

import io.reactivex.Single
import okhttp3.Response

/**
 * Remote integration.
 * - Load Global vendor list.
 */
internal interface VendorListService {

    /**
     * Fetches Global Vendor List.
     */
    fun fetch(acceptLanguage: String): Single<Response>
}
