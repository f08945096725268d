/*
 * Lets a component receive a replacement cache size event configuration after it is built.
 */
package app.cache2

import config.cache.CacheSizeEventConfig

interface ConfigHolder {

    fun setConfig(config: CacheSizeEventConfig)
}
