/*
 * Error event for a failed payment. The code-only constructor leaves the product id null and adds
 * no productId parameter, while the exception constructor records both.
 */
package billing.events

import billing.BillingException

internal class PaymentFailedEvent : ErrorEvent {

    private val productId: String?

    constructor(code: Int) : super("ESPaymentTransactionFailed", code) {
        productId = null
    }

    constructor(
        productId: String,
        exception: BillingException
    ) : super("ESPaymentTransactionFailed", exception) {
        this.productId = productId
        params[productIdKey] = productId
    }
}
