/*
 * A TypedContext that also exposes its class descriptor through getClassDescriptor.
 */
package app.context

import px.e_2

interface ClassDescriptorOwner : TypedContext {
    fun getClassDescriptor(): e_2
}
