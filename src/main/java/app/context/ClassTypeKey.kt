/*
 * Keys contexts by class descriptor. Equality and hash use only the descriptor, so keys with
 * different outer chains compare equal. The type is read from the descriptor on every access.
 */
package app.context

import hz.o0_2
import px.e_2

open class ClassTypeKey(
    private val classDescriptor: e_2,
    outer: ClassTypeKey?
) : TypedContext, ClassDescriptorOwner {

    private val root: ClassTypeKey = outer ?: this
    private val originalClassDescriptor = classDescriptor

    override val type: o0_2
        get() = classDescriptor.p()

    override fun equals(other: Any?): Boolean {
        return classDescriptor == (other as? ClassTypeKey)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    final override fun getClassDescriptor(): e_2 = classDescriptor

    override fun toString(): String {
        return "Class{$type}"
    }

}
