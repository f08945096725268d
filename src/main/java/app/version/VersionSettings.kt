/*
 * A persisted app version name; VersionChangeTracker reads null as no version stored yet.
 */
package app.version

interface VersionSettings {

    var storedVersion: String?
}
