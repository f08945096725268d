/*
 * Error event for a failed consume, built from either a raw response code or a BillingException.
 * Both constructors store the product id in the field and under the shared productId parameter
 * key.
 */
package billing.events

import billing.BillingException

internal class ConsumeFailedEvent : ErrorEvent {

    private val productId: String

    constructor(
        productId: String,
        code: Int
    ) : super("ESConsumeTransactionFailed", code) {
        this.productId = productId
        params[productIdKey] = productId
    }

    constructor(
        productId: String,
        exception: BillingException
    ) : super("ESConsumeTransactionFailed", exception) {
        this.productId = productId
        params[productIdKey] = productId
    }
}
