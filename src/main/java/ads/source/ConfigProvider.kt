/*
 * Exposes a waterfall configuration that may be null while none is available.
 */
package ads.source

import waterfall.WaterfallInfo

interface ConfigProvider {

    val config: WaterfallInfo?

}
