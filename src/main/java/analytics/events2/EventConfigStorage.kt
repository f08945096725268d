/*
 * Persisted event-config state: the CSV text, the app version it belongs to, and the last ETag.
 */
package analytics.events2

interface EventConfigStorage {
    var config: String
    var storedAppVersion: String?
    var etag: String?
}
