/*
 * Event for a finished payment, with its parameters copied from the purchase.
 */
package billing.events

import com.android.billingclient.api.Purchase

internal class PaymentFinishedEvent(
  purchase: Purchase
) : PurchaseEvent("ESPaymentTransactionFinished", purchase)
