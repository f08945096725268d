/*
 * Exposes one shared tagged logger object, reachable from Java through instance.
 */
package analytics6

import app.logging.TaggedLogger

internal object AnalyticsModule : TaggedLogger("AnalyticsModule", "com.lorrafen.analytics") {
    @JvmField val instance = this
}
