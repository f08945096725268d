/*
 * legIntPurposeIds is a subset of purposeIds.
 */
package consent.analytics4

internal val purposeIds = setOf(1, 2, 7, 8, 9, 10)

internal val legIntPurposeIds = setOf(7, 8, 9, 10)
