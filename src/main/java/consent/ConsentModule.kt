/*
 * Shared tagged logger for consent code; instance exposes it to Java.
 */
package consent

import app.logging.TaggedLogger

object ConsentModule : TaggedLogger("ConsentModule", "com.lorrafen.consent2") {
    @JvmField val instance = this
}
