/*
 * Event for a finished consume, with its parameters copied from the purchase.
 */
package billing.events

import com.android.billingclient.api.Purchase

internal class ConsumeFinishedEvent(purchase: Purchase) :
  PurchaseEvent("ESConsumeTransactionFinished", purchase)
