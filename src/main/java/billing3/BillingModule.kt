package billing3

import app.logging.TaggedLogger

/**
 * Shared logger for the billing code under the "BillingModule" tag.
 */
internal object BillingModule : TaggedLogger(
    tag = "BillingModule", loggerNamespace = "com.lorrafen.billing"
) {
    @JvmField val instance = this
}
