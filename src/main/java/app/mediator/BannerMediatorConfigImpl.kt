/*
 * Immutable banner mediator settings; as a data class, its equality and copy cover all five
 * fields.
 */
package app.mediator

import com.lorrafen.ads.AdNetwork

internal data class BannerMediatorConfigImpl(
    override val isEnabled: Boolean,
    override val adNetwork: AdNetwork,
    override val timeoutMillis: Long,
    override val timeoutEnabled: Boolean,
    override val isAdaptive: Boolean
) : BannerMediatorConfig
