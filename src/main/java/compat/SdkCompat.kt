package compat

import api34.Api34Provider
import platform.PlatformBase
import provider.Provider

/**
 * Uses [Api34Provider] on SDK 34 and above, or when the SDK level is unknown.
 */
open class SdkCompat : PlatformBase() {

    // An unknown SDK level counts as new enough.
    private fun isAtLeastSdk(sdk: Int): Boolean = SdkIntHolder.sdkInt?.let { it >= sdk } ?: true

    /**
     * SDK 33 falls back to the base provider, while SDK 34, a higher level or an unknown level
     * gets Api34Provider.
     */
    override fun defaultProvider(): Provider = if (isAtLeastSdk(34)) {
        Api34Provider()
    } else {
        super.defaultProvider()
    }

    // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive.
    private object SdkIntHolder {
        val sdkInt: Int? = try {
            // The field is looked up by reflection, so off Android the lookup fails and the level
            // counts as unknown.
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { sdk -> sdk > 0 }
    }
}
