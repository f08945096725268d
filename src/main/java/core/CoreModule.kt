package core

import app.logging.TaggedLogger

/**
 * Logger of the SDK core; its level is set together with the other ad module loggers.
 */
internal object CoreModule : TaggedLogger("EasyCore", "com.lorrafen.core")
