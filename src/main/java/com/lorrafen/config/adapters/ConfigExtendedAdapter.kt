package com.lorrafen.config.adapters

// No config class is supplied, so construction fails with a NullPointerException
class ConfigExtendedAdapter<Config> protected constructor() : ConfigAdapter<Config>(null!!) {
    /**
     * The companion is empty and can only be extended externally.
     */
    companion object
}
