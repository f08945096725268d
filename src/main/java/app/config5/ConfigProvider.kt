/*
 * Exposes the current cross-promo config as an observable state flow.
 */
package app.config5

import kotlinx.coroutines.flow.StateFlow
import promo.config.LanviTecConfig as CrossPromoConfig

interface ConfigProvider {
    val configFlow: StateFlow<CrossPromoConfig>
}
