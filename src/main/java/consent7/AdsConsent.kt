/*
 * Provides one internal TaggedLogger instance tagged "AdsConsent" for consent messages.
 */
package consent7

import app.logging.TaggedLogger

internal object AdsConsent : TaggedLogger("AdsConsent", "com.lorrafen.ads.consent")
