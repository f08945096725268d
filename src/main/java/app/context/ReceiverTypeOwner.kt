/*
 * A TypedContext that exposes a non-null receiver type.
 */
package app.context

import hz.g0_2

interface ReceiverTypeOwner : TypedContext {
    fun getReceiverType(): g0_2
}
