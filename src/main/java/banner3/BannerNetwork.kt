/*
 * Provides a tagged logger for banner code under the "EasyBanner" tag.
 */
package banner3

import app.logging.TaggedLogger

internal object BannerNetwork : TaggedLogger("EasyBanner", "com.lorrafen.ads.banner")
