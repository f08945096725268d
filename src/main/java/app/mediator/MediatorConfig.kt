/*
 * Common mediator settings: whether mediation is enabled, the target network, and a load timeout
 * with its own switch.
 */
package app.mediator

import com.lorrafen.ads.AdNetwork

interface MediatorConfig {
    val isEnabled: Boolean

    val adNetwork: AdNetwork

    val timeoutMillis: Long

    val timeoutEnabled: Boolean
}
