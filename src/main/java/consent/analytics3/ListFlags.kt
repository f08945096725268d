/*
 * File-private singleton holding two mutable, process-wide flags.
 */
package consent.analytics3

private object ListFlags {

    var isExpanded: Boolean = false
    var isVisible: Boolean = false
}
