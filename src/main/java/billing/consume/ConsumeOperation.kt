/*
 * Wraps one consumeAsync call for a purchase token as a Flowable. When the response is OK, it
 * emits the response code once and completes; otherwise it fails with a BillingException made from
 * that code.
 */
package billing.consume

import billing.BillingException
import billing.flow.BillingClientFlowable
import com.android.billingclient.api.ConsumeParams
import io.reactivex.rxjava3.core.FlowableEmitter

/**
 * Operation for consuming purchased product.
 *
 * @param token purchase token.
 */
internal class ConsumeOperation(private val token: String) : BillingClientFlowable<Int>() {
    override fun subscribe(emitter: FlowableEmitter<Int>) {
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(token)
            .build()

        // With no billing client, subscribe throws instead of calling the emitter, and results
        // that arrive after cancellation are dropped.
        getBillingClient()?.consumeAsync(params) { billingResult, consumeToken ->
            if (emitter.isCancelled) return@consumeAsync
            val responseCode = billingResult.responseCode
            if (isResponseOk(responseCode)) {
                emitter.onNext(responseCode)
                emitter.onComplete()
            } else {
                emitter.onError(BillingException.Factory.create(responseCode))
            }
        }
            ?: throw IllegalArgumentException("Required value was null.")
    }
}
