/*
 * Shared TaggedLogger built with the EasyInter tag.
 */
package interstitial2

import app.logging.TaggedLogger

object EasyInterNetwork : TaggedLogger("EasyInter", "com.lorrafen.ads.interstitial")
