package adstools

import android.content.Context
import app.logging.TaggedLogger

/**
 * Ads debug tools: the logger of the tools module and the entry that opens them.
 */
internal object AdsTools : TaggedLogger("AdsTools", "com.lorrafen.ads.tools") {

    /** No debug tools ship with this build; the request is logged. */
    fun open(context: Context) {
        logInfo("Ads tools requested by ${context.packageName}: not available in this build")
    }
}
