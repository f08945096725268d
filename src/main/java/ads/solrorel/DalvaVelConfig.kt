package ads.solrorel

import app.logging.TaggedLogger

/**
 * Shared logger for post-bid code; every message carries the EasyDalvaVel tag.
 */
internal object DalvaVelConfig : TaggedLogger(
    tag = "EasyDalvaVel",
    loggerNamespace = "com.acmesoft.ads.dalvavel"
)
