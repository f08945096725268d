/*
 * Plain Event implementation whose identity is its name and data bundle; the creation timestamp is
 * left out of equals, hashCode and toString.
 */
package com.lorrafen.analytics.event

import android.os.Bundle

internal class EventImpl(
    override val name: String,
    override val data: Bundle
) : Event {

    /**
     * Captured once when the object is constructed, in epoch milliseconds.
     */
    override val timestamp: Long = System.currentTimeMillis()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventImpl) return false

        if (name != other.name) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "EventImpl(name=$name, data=$data)"
    }
}
