/*
 * Immutable partner entry with a numeric id, display name and policy URL.
 */
package vendors

internal data class AgapPartner(val id: Int, val name: String, val policyUrl: String)
