/*
 * Provides one shared TaggedLogger tagged EasyMediator, with no members of its own.
 */
package mediator

import app.logging.TaggedLogger

internal object EasyMediator : TaggedLogger("EasyMediator", loggerNamespace = "com.lorrafen.ads.mediator")
