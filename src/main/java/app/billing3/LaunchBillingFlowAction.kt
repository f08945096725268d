/*
 * Builds billing flow parameters for one product and offer, launches the flow on the held
 * activity, and completes or errors from the immediate launch result.
 */
package app.billing3

import android.app.Activity
import billing.BillingException
import billing.flow.BillingClientFlowable
import billing2.isSuccess
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import io.reactivex.rxjava3.core.FlowableEmitter
import java.lang.ref.WeakReference

/**
 * Action that launches the google play billing flow to complete
 * a payment.
 */
class LaunchBillingFlowAction(
  activity: Activity,
  private val productDetails: ProductDetails,
  private val offerToken: String,
) : BillingClientFlowable<Unit>() {

  /**
   * Held weakly so a pending action does not keep a finished activity alive; if it has been
   * collected, requireNotNull throws an IllegalArgumentException in subscribe.
   */
  private val activityRef = WeakReference(activity)

  override fun subscribe(emitter: FlowableEmitter<Unit>) {
    val productDetailsParamsList = listOf(
      BillingFlowParams.ProductDetailsParams.newBuilder()
        .setProductDetails(productDetails)
        .setOfferToken(offerToken)
        .build()
    )

    val queryParams = BillingFlowParams.newBuilder()
      .setProductDetailsParamsList(productDetailsParamsList)
      .build()

    val activity = requireNotNull(activityRef.get())
    val response: BillingResult = requireNotNull(getBillingClient()).launchBillingFlow(activity, queryParams)

    // Only the launch result is checked, so completion means the flow was shown, not that a
    // purchase finished.
    if (response.isSuccess) {
      emitter.onComplete()
    } else {
      emitter.onError(BillingException.factory.create(response.responseCode))
    }
  }
}
