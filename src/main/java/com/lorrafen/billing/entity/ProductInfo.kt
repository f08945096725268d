/*
 * Wraps a store SkuDetails as a Parcelable by keeping its original JSON, which is both the parcel
 * payload and the text SkuDetails parses again when the object is restored. It adds helpers that
 * turn the subscription and trial periods into numbers and rescale the price to weekly, monthly or
 * annual amounts, formatted with US number style.
 */
package com.lorrafen.billing.entity

import android.os.Parcel
import android.os.Parcelable
import com.android.billingclient.api.SkuDetails
import org.json.JSONException
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

internal class ProductInfo private constructor(
    private val json: String
) : SkuDetails(json), Parcelable {

    constructor(skuDetails: SkuDetails) : this(skuDetails.originalJson)

    /**
     * requireNotNull throws if the parcel holds no string.
     */
    private constructor(parcel: Parcel) : this(requireNotNull(parcel.readString()))

    override fun getOriginalJson(): String = json

    /** The plan's period from the store's subscription period: 101 a month, 102 a year, 100 (any other) a week. */
    fun getDuration(): Int = when (subscriptionPeriod) {
        "P1M" -> 101
        "P1Y" -> 102
        else -> 100
    }

    /** Free trial days from the store's trial period ("P7D", "P1W"); 0 without a trial. */
    fun getTrialDays(): Int {
        // Only day and week units match, so an empty period or "P1M" gives 0.
        val match = Regex("P(\\d+)([DW])").find(freeTrialPeriod) ?: return 0
        // "P2W" gives 2 × 7 = 14 days, and "P3D" gives 3.
        return match.groupValues[1].toInt() * if (match.groupValues[2] == "W") 7 else 1
    }

    /** A product the store priced. */
    fun isValid(): Boolean = sku.isNotEmpty() && priceAmountMicros > 0

    fun getWeeklyPrice(): String = priceForDays(7.0)
    fun getMonthlyPrice(): String = priceForDays(365.0 / 12)
    fun getAnnualPrice(): String = priceForDays(365.0)

    /** The plan's price spread over another period, in the plan's currency. */
    private fun priceForDays(days: Double): String {
        // A monthly plan at 9,990,000 micros has 30.42 own days, so its weekly price is 9.99 × 7 /
        // 30.42, which is about $2.30.
        val ownDays = when (getDuration()) { 101 -> 365.0 / 12; 102 -> 365.0; else -> 7.0 }
        val format = NumberFormat.getCurrencyInstance(Locale.US)
        // An empty currency code falls back to USD formatting.
        format.currency = Currency.getInstance(priceCurrencyCode.ifEmpty { "USD" })
        return format.format(priceAmountMicros / 1_000_000.0 * days / ownDays)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductInfo> {
            override fun createFromParcel(parcel: Parcel): ProductInfo? {
                return try {
                    // The SkuDetails constructor throws JSONException on bad JSON, and in that
                    // case this returns null rather than crashing.
                    ProductInfo(parcel)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
            }

            override fun newArray(size: Int): Array<ProductInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
