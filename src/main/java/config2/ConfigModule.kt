/*
 * Singleton tagged logger for the config module's namespace.
 */
package config2

import app.logging.TaggedLogger

internal object ConfigModule : TaggedLogger(
    tag = "ConfigModule",
    loggerNamespace = "com.lorrafen.config"
)
