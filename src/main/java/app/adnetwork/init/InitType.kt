/*
 * Initialization source; its code is sent as the "type" parameter.
 */
package app.adnetwork.init

enum class InitType(val code: Int) {
    APPLOVIN(0),
    ADS_MODULE(1)
}
