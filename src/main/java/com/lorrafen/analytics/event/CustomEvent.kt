package com.lorrafen.analytics.event

import analytics.events.BaseBundleBuilder
import analytics.events.EventConfig
import analytics.events.EventConfigImpl
import analytics4.AnalyticsSdk
import analytics4.EventConsumer
import android.os.Bundle

/**
 * A Custom app-specific event, with detailed configuration info delivered to a concrete service.
 */
public data class CustomEvent(
    val event: Event,
    val eventInfo: EventConfig
) : Event by event, EventConfig by eventInfo {

    /**
     * Runs Event's default body against this event's data rather than delegating the call to the
     * wrapped event.
     */
    override fun hasData(): Boolean {
        return super.hasData()
    }

    /**
     * Sends this event itself to the consumer, not the wrapped [event].
     */
    override fun send(consumer: EventConsumer) {
        // The default body tracks this, so consumers receive the CustomEvent with its config;
        // delegating would pass only the plain wrapped event. Omitting the consumer still uses the
        // interface default.
        super.send(consumer)
    }

    /**
     * Checks whether this event should be sent to [sdk].
     */
    public fun hasService(sdk: AnalyticsSdk?): Boolean {
        // A null sdk looks up null, which a set built by CustomEventBuilder never holds, so the
        // result is then false.
        return services?.contains(sdk?.id) == true
    }

    /**
     * persistent, silent and sticky have no setters and keep their constructor values.
     */
    public class CustomEventBuilder(
        private val name: String,
        data: Bundle = Bundle(),
        private val services: MutableSet<String> = mutableSetOf(),
        private var label: String? = null,
        private var persistent: Boolean = false,
        private var silent: Boolean = false,
        private var sticky: Boolean = false,
    ) : BaseBundleBuilder<CustomEventBuilder>(data) {

        /**
         * Build Custom Event.
         */
        public fun build(): CustomEvent {
            return CustomEvent(
                event = EventImpl(
                    name = name,
                    data = bundle
                ),
                eventInfo = EventConfigImpl(
                    services = services,
                    label = label,
                    persistent = persistent,
                    silent = silent,
                    sticky = sticky
                )
            )
        }

        /**
         * Define label for this event.
         *
         * @param label Additional Event description.
         */
        public fun setLabel(label: String?): CustomEventBuilder {
            return apply {
                this.label = label
            }
        }

        /**
         * Specify a single service that will receive this event.
         */
        public fun setService(service: String): CustomEventBuilder {
            return setServices(service)
        }

        /**
         * Specify services that will receive this event.
         */
        public fun setServices(vararg services: String): CustomEventBuilder {
            return apply {
                // Each call replaces earlier services instead of adding to them. setService after
                // setServices leaves exactly one, and an empty call leaves none.
                this.services.clear()
                this.services.addAll(services.toList())
            }
        }

        override fun builder(): CustomEventBuilder {
            return this
        }
    }

    public companion object CustomEventCompanion
}
