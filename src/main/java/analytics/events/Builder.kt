/*
 * Lets a generic builder hand back its chainable result object.
 */
package analytics.events

interface Builder<T> {
    fun builder(): T
}
