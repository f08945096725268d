/*
 * Answers price lookups over a sorted price-to-ad-unit map that subclasses supply. Both queries
 * walk the map in its own sort order.
 */
package app.pricing

import java.util.SortedMap

/**
 * Base [AdUnitSource] backed by a price-sorted map of ad units.
 */
abstract class BaseAdUnits<AdUnitT> : AdUnitSource<AdUnitT> {

    abstract val adUnits: SortedMap<Double, AdUnitT>

    /**
     * Keeps entries whose price is strictly below encodedPrice, up to limit of them. For example,
     * with naturally ordered keys 1, 2, 3, encodedPrice 2.5 and limit 5, it returns the entries at
     * 1 and 2.
     */
    final override fun getAdUnitsAbove(encodedPrice: Double, limit: Int): List<Pair<Double, AdUnitT>> {
        return adUnits.asSequence()
                .filter { (nextEncodedPrice, _) ->
                    encodedPrice > nextEncodedPrice
                }
                .take(limit)
                .map { (nextEncodedPrice, nextAdUnit) ->
                    nextEncodedPrice to nextAdUnit
                }
                .toList()
    }

    /**
     * Returns the first entry whose price is at least encodedPrice, or null when no entry
     * qualifies.
     */
    final override fun findAdUnitAtLeast(encodedPrice: Double): Pair<Double, AdUnitT>? {
        return adUnits.asSequence()
                .find { (nextEncodedPrice, _) ->
                    encodedPrice <= nextEncodedPrice
                }?.run {
                    key to value
                }
    }
}
