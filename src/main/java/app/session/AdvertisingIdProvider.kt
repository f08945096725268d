/*
 * Supplies the advertising identifier from a suspending call; the result may be null.
 */
package app.session

interface AdvertisingIdProvider {
    suspend fun getId(): String?
}
