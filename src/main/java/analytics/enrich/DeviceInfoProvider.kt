/*
 * Lists the device and app facts that event enrichers read; only adid may be null.
 */
package analytics.enrich

internal interface DeviceInfoProvider {

    val adid: String?

    val appVersionRaw: String

    val timeZone: String

    val appVersion: String

    val adsModule: String

    val osVersion: String

    val osName: String

    val locale: String
}
