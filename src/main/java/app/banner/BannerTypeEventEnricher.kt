/*
 * Adds the most recently set adaptive type's integer code to analytics events as "banner_type";
 * while the type is null, events are left unchanged.
 */
package app.banner

import com.lorrafen.analytics.event.Event
import analytics.providers.EventParamsProvider

class BannerTypeEventEnricher : EventParamsProvider
{

    private var adaptiveType: AdaptiveType? = null

    fun setAdaptiveType(adaptiveType: AdaptiveType?)
    {
        this.adaptiveType = adaptiveType
    }

    override fun populateEvent(eventBuilder: Event.Builder)
    {
        val type = adaptiveType ?: return
        eventBuilder.param("banner_type", type.value)
    }
}
