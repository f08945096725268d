package analytics4

import android.content.Context
import app.analytics.ml.AnalyticsMlModule

/**
 * The analytics module the SDK start hands to the hub: it takes the events (routing them to the
 * SDKs) and counts the ML events.
 */
interface ModularAnalytics : EventConsumer, MlAnalytics {

    fun interface Factory {
        fun create(context: Context): ModularAnalytics
    }

    companion object {
        @JvmField
        val FACTORY: Factory = Factory { context ->
            val controller = AnalyticsMlModule.create(context)
            object : ModularAnalytics, EventConsumer by controller, MlAnalytics by controller {}
        }
    }
}
