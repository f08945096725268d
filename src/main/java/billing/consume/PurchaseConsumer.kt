package billing.consume

import io.reactivex.Completable

/**
 * Product consuming.
 */
internal interface PurchaseConsumer {
    /**
     * Consume product with id.
     */
    fun consumeProduct(productId: String): Completable
}
