package stability.process

import analytics4.EventConsumer
import app.analytics3.CrashReporter
import com.lorrafen.analytics.event.Event
import com.lorrafen.stability.crashlytics.config.CrashlyticsConfig

/**
 * Listens to the analytics events; when the stability config asks for analytics logs, each event
 * is written to the crash reporter's log, so a crash report shows what happened before it.
 */
internal class ProcessStateListener : EventConsumer {

    @Volatile
    private var config: CrashlyticsConfig = CrashlyticsConfig.createDefault()

    fun applyConfig(config: CrashlyticsConfig) {
        this.config = config
    }

    override fun track(event: Event) {
        if (config.isAnalyticsLogsEnabled) {
            CrashReporter.log2("${event.name} ${event.data}")
        }
    }
}
