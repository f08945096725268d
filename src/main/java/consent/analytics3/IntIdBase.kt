/*
 * Abstract base that wraps one Int, exposed read-only as value.
 */
package consent.analytics3

abstract class IntIdBase(val value: Int)
