/*
 * A ReceiverContext for a declaration descriptor, with an optional dispatch receiver and a getter
 * for the descriptor. Unlike the class variant, its toString omits the type.
 */
package app.context

import hz.g0_2
import px.a_2
import py.f_2

class DeclarationReceiverContext(
    private val declarationDescriptor: a_2,
    receiverType: g0_2,
    private val dispatchReceiver: f_2?,
    outer: TypedContext?
) : ReceiverContext(receiverType, outer), ReceiverContextOwner {

    override fun getDispatchReceiver(): f_2? = dispatchReceiver

    fun getDeclarationDescriptor(): a_2 = declarationDescriptor

    override fun toString(): String {
        return "Cxt { $declarationDescriptor }"
    }
}
