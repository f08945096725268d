/*
 * Contract for fetching product details either for ids of mixed types or for ids of one given
 * product type.
 */
package billing7

import com.android.billingclient.api.ProductDetails
import io.reactivex.rxjava3.core.Single

internal interface ProductDetailsRepository {

    fun getProductDetailsForIds(productIds: List<String>): Single<List<ProductDetails>>

    fun getProductDetails(productIds: List<String>, type: String): Single<List<ProductDetails>>
}
