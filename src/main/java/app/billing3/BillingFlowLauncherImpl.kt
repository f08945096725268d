/*
 * Starts a purchase by resolving product details from the repository and running a
 * LaunchBillingFlowAction against the first billing client the client stream emits. Both overloads
 * funnel into launchFlowForDetails, and launch failures are published on the shared subject as a
 * PaymentFailedEvent.
 */
package app.billing3

import android.app.Activity
import billing.BillingException
import billing.events.BillingEvent
import billing.events.PaymentFailedEvent
import billing2.offerToken
import billing7.BillingProductRepository
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.PublishSubject

internal class BillingFlowLauncherImpl(
  private val clientFlowable: Flowable<BillingClient>,
  private val productDetailsDelegate: BillingProductRepository,
  private val eventSubject: PublishSubject<BillingEvent>
) : BillingFlowLauncher {

  override fun launchFlow(
    activity: Activity,
    productId: String,
    offerToken: String
  ): Completable {
    // Errors from the details lookup arrive before launchFlowForDetails runs, so they publish no
    // PaymentFailedEvent.
    return productDetailsDelegate.get(productId)
      .toFlowable()
      .flatMapCompletable { productInfo ->
        launchFlowForDetails(activity, productInfo, offerToken)
      }
  }

  override fun launchFlow(activity: Activity, productId: String): Completable {
    return productDetailsDelegate.get(productId)
      .toFlowable()
      .flatMapCompletable { productInfo ->
        val defaultOffer = productInfo.offerToken

        launchFlowForDetails(activity, productInfo, defaultOffer)
      }
  }

  fun launchFlowForDetails(
    activity: Activity,
    productDetails: ProductDetails,
    offerToken: String
  ): Completable {
    return Flowable.just(
      LaunchBillingFlowAction(
        activity,
        productDetails,
        offerToken,
      )
    )
      .flatMap { action -> clientFlowable.take(1).flatMap { client -> action.toFlowable(client) } }
      .ignoreElements()
      .doOnError { e ->
        eventSubject.onNext(PaymentFailedEvent(productDetails.productId, BillingException.factory.fromThrowable(e)))
      }
  }
}
