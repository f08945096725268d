/*
 * Tagged logger object for the lifecycle package, with fixed tag strings.
 */
package lifecycle

import app.logging.TaggedLogger

internal object LifecycleModule : TaggedLogger("LifecycleModule", "com.studio.lifecycle")
