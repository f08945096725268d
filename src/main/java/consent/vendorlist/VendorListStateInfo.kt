/*
 * Holds the spec and list versions with four consent bit sets. duplicate() calls copy() on each
 * bit set, whereas data class copy reuses the same objects.
 */
package consent.vendorlist

import app.consent.util.ReadOnlyBitSet

data class VendorListStateInfo(
    val specificationVersion: Int,
    val version: Int,
    val purposes: ReadOnlyBitSet,
    val legIntPurposes: ReadOnlyBitSet,
    val vendors: ReadOnlyBitSet,
    val legIntVendors: ReadOnlyBitSet
) {

    fun duplicate() = VendorListStateInfo(
        specificationVersion,
        version,
        purposes.copy(),
        legIntPurposes.copy(),
        vendors.copy(),
        legIntVendors.copy()
    )

}
