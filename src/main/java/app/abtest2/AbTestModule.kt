/*
 * Provides an internal singleton TaggedLogger tagged AbTestModule with its own logger namespace.
 */
package app.abtest2

import app.logging.TaggedLogger

internal object AbTestModule : TaggedLogger(tag = "AbTestModule", loggerNamespace = "com.lorrafen.abtest")
