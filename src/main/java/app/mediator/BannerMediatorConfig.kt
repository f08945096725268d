/*
 * Adds an adaptive-size flag to the common mediator settings.
 */
package app.mediator

interface BannerMediatorConfig : MediatorConfig {
    val isAdaptive: Boolean
}
