/*
 * Base for turning a BillingClient callback into a Flowable. toFlowable stores the client and
 * creates a Flowable that uses this object as its subscribe handler, so subclasses read the client
 * through getBillingClient inside subscribe. dispose clears the stored client, and the disposed
 * state is simply whether the client is null.
 */
package billing.flow

import com.android.billingclient.api.BillingClient
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Billing client callback converter.
 *
 * Wraps [BillingClient] response listener to [Flowable].
 */
abstract class BillingClientFlowable<T : Any> : FlowableOnSubscribe<T>, Disposable {

    private var billingClient: BillingClient? = null

    fun toFlowable(billingClient: BillingClient): Flowable<T> {
        this.billingClient = billingClient
        // With LATEST, only the newest item is kept when the downstream falls behind.
        return Flowable.create(this, BackpressureStrategy.LATEST)
    }

    fun getBillingClient(): BillingClient? = billingClient

    override fun dispose() {
        billingClient = null
    }

    /**
     * Before toFlowable is called, the client is still null, so a new instance already reports
     * itself as disposed.
     */
    override fun isDisposed(): Boolean = billingClient == null

    fun isResponseOk(code: Int): Boolean = code == BillingClient.BillingResponseCode.OK
}
