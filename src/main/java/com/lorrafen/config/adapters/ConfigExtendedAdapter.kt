/*
 * Subclass of ConfigAdapter with a protected constructor and empty companion.
 */
package com.lorrafen.config.adapters

class ConfigExtendedAdapter<Config> protected constructor(configClass: Class<Config>) : ConfigAdapter<Config>(configClass) {
    companion object
}
