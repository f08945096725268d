package consent.mapper

import bratazo.CrossPromoConfig as LanviTecConfigDto
import promo.CrossPromoConfig

internal interface DtoMapper {
    /**
     * Converts the cross-promo DTO into the promo CrossPromoConfig.
     */
    fun map(dto: LanviTecConfigDto): CrossPromoConfig
}
