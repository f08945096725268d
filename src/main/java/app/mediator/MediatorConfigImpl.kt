/*
 * Immutable mediator settings; equality and copy cover all four fields.
 */
package app.mediator

import com.lorrafen.ads.AdNetwork

internal data class MediatorConfigImpl(
    override val isEnabled: Boolean,
    override val adNetwork: AdNetwork,
    override val timeoutMillis: Long,
    override val timeoutEnabled: Boolean
) : MediatorConfig
