/*
 * Holds the current cross-promo config as a state flow that starts with the default config. At
 * construction, a coroutine on the app scope using the IO dispatcher reads cached config DTOs from
 * the source, maps each one through the mapper and publishes the result.
 */
package app.config5

import app.scope.AppScope
import com.lorrafen.lanvitec.config.ConfigDeserializer
import app.config4.ConfigSource
import bratazo.LanviTecConfigDto as CrossPromoConfigDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import consent.mapper.ConsentDtoMapper
import consent.mapper.DtoMapper
import promo.config.LanviTecConfig as CrossPromoConfig

internal class ConfigManager(
    configApi: ConfigSource,
    configMapper: DtoMapper = ConsentDtoMapper,
) : ConfigProvider {

    private val configState = MutableStateFlow(CrossPromoConfig.createDefault())
    private val config = configState.asStateFlow()

    override val configFlow: StateFlow<CrossPromoConfig> get() = config

    init {
        AppScope.scope.launch(Dispatchers.IO) {
            configApi
                .readCachedAs(CrossPromoConfigDto::class.java, ConfigDeserializer())
                .asFlow()
                .map {
                    configMapper.map(it)
                }.collect {
                    // Each mapped config replaces the previous one, and StateFlow drops any value
                    // equal to the one it already holds.
                    configState.value = it
                }
        }
    }
}
