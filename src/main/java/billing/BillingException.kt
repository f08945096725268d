/*
 * Wraps a billing response code in an exception whose default message describes that code.
 */
package billing

import billing.play.BillingResponseMessages

class BillingException private constructor(
    val code: Int,
    message: String? = BillingResponseMessages.describeResponseCode(code)
) : Exception(message) {

    override fun toString(): String = "BillingException{code=$code}"

    companion object Factory {
        val factory: Factory get() = this

        fun create(code: Int): BillingException {
            return BillingException(code)
        }

        /**
         * Returns a BillingException unchanged; any other throwable gets code 5 and keeps its own
         * message rather than the code's description.
         */
        fun fromThrowable(throwable: Throwable): BillingException {
            return when (throwable) {
                is BillingException -> throwable
                else -> BillingException(5, throwable.message)
            }
        }
    }
}
