/*
 * A ReceiverContext tied to a class descriptor that also carries an optional dispatch receiver.
 * toString prints the type followed by the descriptor.
 */
package app.context

import hz.g0_2
import px.e_2
import py.f_2

class ClassReceiverContext(
    private val classDescriptor: e_2,
    receiverType: g0_2,
    private val dispatchReceiver: f_2?,
    outer: TypedContext?
) : ReceiverContext(receiverType, outer), ReceiverContextOwner {

    override fun getDispatchReceiver(): f_2? = dispatchReceiver

    override fun toString(): String {
        return "$type: Ctx { $classDescriptor }"
    }
}
