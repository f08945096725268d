package bom

/**
 * Version of the SDK module set (bill of materials) this app ships; sent with SDK requests.
 */
object BuildConfig {
    const val BOM_VERSION: String = "1.0.0"
}
