package com.lorrafen.analytics.event

import analytics.events.BaseBundleBuilder
import analytics4.Analytics
import analytics4.EventConsumer
import android.os.Bundle

/**
 * Base class for the other events.
 * Provides basic logic for sending the event to the consumers.
 */
public interface Event {

    /**
     * Event name.
     */
    public val name: String

    /**
     * Time when event was created.
     */
    public val timestamp: Long

    /**
     * Event params; hasData is true only when this holds at least one entry.
     */
    public val data: Bundle

    /**
     * Checks if event has some params.
     */
    public fun hasData(): Boolean {
        return data.size() > 0
    }

    /**
     * Track the event.
     */
    public fun send(consumer: EventConsumer = Analytics.getInstance()) {
        // The default consumer is resolved on each call that omits it.
        consumer.track(this)
    }

    /**
     * The timestamp is taken when build creates the event, not when the builder is made.
     */
    public class EventBuilder(
        private val name: String,
        data: Bundle = Bundle()
    ) : BaseBundleBuilder<EventBuilder>(data) {
        /**
         * Create instance of Event.
         */
        public fun build(): Event {
            return EventImpl(
                name = name,
                data = bundle
            )
        }

        /**
         * Returns the concrete builder type so calls made through BaseBundleBuilder keep returning
         * EventBuilder.
         */
        public override fun builder(): EventBuilder {
            return this
        }
    }

    public typealias Builder = EventBuilder

    public companion object EventCompanion
}
