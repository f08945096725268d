/*
 * Base for billing analytics events: a fixed name plus a mutable string parameter map that
 * subclasses fill in their constructors.
 */
package billing.events

internal abstract class BillingEvent(
    val name: String
) {

    val params: MutableMap<String, String> = HashMap()

    override fun toString(): String {
        return "BillingEvent{" +
                "name='" + name + '\'' +
                ", params=" + params +
                '}'
    }

    companion object {
        @JvmStatic
        protected val productIdKey: String = "productId"
    }
}
