/*
 * Single shared tagged logger for the web module.
 */
package app.web2

import app.logging.TaggedLogger

internal object WebModule : TaggedLogger("WebModule", "com.lorrafen.web")
