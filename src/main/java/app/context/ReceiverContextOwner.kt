/*
 * A TypedContext exposing an optional, possibly null, dispatch receiver.
 */
package app.context

import py.f_2

interface ReceiverContextOwner : TypedContext {
    fun getDispatchReceiver(): f_2?
}
