/*
 * Contract for turning a LanviTecConfigDto into the app's cross-promo config, implemented by
 * ConsentDtoMapper.
 */
package consent.mapper

import bratazo.LanviTecConfigDto
import promo.config.LanviTecConfig as CrossPromoConfig

internal interface DtoMapper {
    fun map(dto: LanviTecConfigDto): CrossPromoConfig
}
