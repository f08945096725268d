/*
 * Separate TaggedLogger tagged EasyAdsSilent, in the same logger namespace as EasyAds and
 * EasyAdsBase.
 */
package ads.module

import app.logging.TaggedLogger

internal object EasyAdsSilentModule : TaggedLogger("EasyAdsSilent", "com.lorrafen.ads")
