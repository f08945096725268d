/*
 * Base for failed-operation events. It records the error code as a field and as a parameter. The
 * description comes either from the exception message, or an empty string when that is null, or
 * from a lookup of the response code.
 */
package billing.events

import billing.BillingException
import billing.play.BillingResponseMessages

internal open class ErrorEvent : BillingEvent {

    val errorCode: Int

    constructor(
        name: String,
        exception: BillingException
    ) : super(name) {
        errorCode = exception.code
        params["errorCode"] = exception.code.toString()
        params["errorDescription"] = exception.message ?: ""
    }

    constructor(
        name: String,
        code: Int
    ) : super(name) {
        errorCode = code
        params["errorCode"] = code.toString()
        params["errorDescription"] =
            BillingResponseMessages.describeResponseCode(code)
    }
}
