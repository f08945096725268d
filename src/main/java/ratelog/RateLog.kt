package ratelog

import app.logging.TaggedLogger

/**
 * Logger of the rate module under the "RateModule" tag.
 */
internal object RateLog : TaggedLogger(tag = "RateModule", loggerNamespace = "com.lorrafen.rate") {
    fun log(msg: String) = logFine(msg)
}
