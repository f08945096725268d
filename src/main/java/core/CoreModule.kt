package core

import app.logging.TaggedLogger

/**
 * Logger of the SDK core (bootstrap, app scope); the app sets its level.
 */
object CoreModule : TaggedLogger("CoreModule", "com.lorrafen.core") {
    @JvmField
    val instance = this
}
