/*
 * Immutable value holder for a built revenue event, with equality over every property except the
 * timestamp, which records construction time in epoch milliseconds.
 */
package com.lorrafen.analytics.event

import android.os.Bundle

internal class RevenueEventImpl(
    override val type: RevenueEvent.RevenueType,
    override val name: String,
    override val data: Bundle,
    override val revenue: Double,
    override val currency: String,
    override val network: String,
    override val adUnitId: String?,
    override val placement: String?
) : RevenueEvent {

    override val timestamp: Long = System.currentTimeMillis()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RevenueEventImpl) return false

        if (type != other.type) return false
        if (name != other.name) return false
        if (data != other.data) return false
        // Revenue goes through compareTo rather than ==; nullable adUnitId and placement compare
        // equal when both are null.
        if (revenue.compareTo(other.revenue) != 0) return false
        if (currency != other.currency) return false
        if (network != other.network) return false
        if (adUnitId != other.adUnitId) return false
        if (placement != other.placement) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in the same order equals checks them, multiplying the running result by
        // 31 before adding each one.
        var result = type.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + revenue.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + network.hashCode()
        // A null adUnitId or placement adds 0 before the next multiply.
        result = 31 * result + (adUnitId?.hashCode() ?: 0)
        result = 31 * result + (placement?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Lists all fields except timestamp; data is shown through Bundle's own toString.
        return "RevenueEventImpl(" +
                "type=$type, " +
                "name=$name, " +
                "data=$data, " +
                "revenue=$revenue, " +
                "currency=$currency, " +
                "network=$network, " +
                "adUnitId=$adUnitId, " +
                "placement=$placement" +
                ")"
    }

}
