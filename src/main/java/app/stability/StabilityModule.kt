/*
 * Tagged logger for the stability component, with a fixed tag and package.
 */
package app.stability

import app.logging.TaggedLogger

internal object StabilityModule : TaggedLogger("StabilityModule", "com.lorrafen.stability")
