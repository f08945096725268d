package core

import app.abtest2.AbTestModule
import app.logging.TaggedLogger
import config2.ConfigModule
import java.util.logging.Level
import lifecycle.LifecycleModule

/**
 * Logger of the SDK core (bootstrap, app scope); the app sets its level.
 */
object CoreModule : TaggedLogger("CoreModule", "com.lorrafen.core") {
    @JvmField
    val instance = this

    /**
     * Passes the level on to the core's submodule loggers (lifecycle, config, A/B tests) too.
     */
    override fun setLevel(level: Level) {
        super.setLevel(level)
        LifecycleModule.setLevel(level)
        ConfigModule.setLevel(level)
        AbTestModule.setLevel(level)
    }
}
