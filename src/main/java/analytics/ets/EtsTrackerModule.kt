/*
 * Shared TaggedLogger instance whose tag and package name identify this analytics module.
 */
package analytics.ets

import app.logging.TaggedLogger

internal object EtsTrackerModule : TaggedLogger("EtsTrackerModule", "com.lorrafen.analytics.ets")
