package stability

import com.lorrafen.stability.crashlytics.config.CrashlyticsConfig

/** The remote "stability" config: what goes to the crash reporter. */
interface StabilityConfig {
    val crashlyticsConfig: CrashlyticsConfig
}
