/*
 * Single shared logger instance for the battery app; its constructor is private.
 */
package app.battery

import app.logging.TaggedLogger

class EasyBatteryApp private constructor() : TaggedLogger("EasyBattery", "com.lorrafen.battery") {
    companion object {
        val instance = EasyBatteryApp()
    }
}
