package billing.consume

import io.reactivex.rxjava3.core.Completable

/**
 * Product consuming.
 */
internal interface PurchaseConsumer {
    /**
     * Consume product with id.
     */
    fun consumeProduct(productId: String): Completable
}
