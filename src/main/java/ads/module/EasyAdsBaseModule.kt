/*
 * Singleton TaggedLogger for EasyAdsBase. @JvmField exposes instance as a static field for Java
 * callers.
 */
package ads.module

import app.logging.TaggedLogger

public object EasyAdsBaseModule : TaggedLogger(
    tag = "EasyAdsBase",
    loggerNamespace = "com.lorrafen.ads"
) {
    @JvmField val instance = this
}
