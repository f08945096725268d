package app.billing3

import android.app.Activity
import io.reactivex.rxjava3.core.Completable

/**
 * Both overloads return a Completable that emits nothing and completes when the billing flow was
 * launched successfully.
 */
interface BillingFlowLauncher {
  /**
   * Launch the google play billing flow to acquire an item.
   *
   * @param activity the current Activity.
   * @param productId id of the product to purchase.
   * @param offerToken id of the offer to apply to the purchase.
   */
  fun launchFlow(activity: Activity, productId: String, offerToken: String): Completable

  /**
   * Launch the google play billing flow to acquire an item (with the default offer).
   *
   * @param activity the current Activity.
   * @param productId id of the product to purchase.
   */
  fun launchFlow(activity: Activity, productId: String): Completable
}
