package com.lorrafen.billing.entity

import android.os.Parcel
import android.os.Parcelable
import com.android.billingclient.api.SkuDetails
import org.json.JSONException

internal class ProductInfo private constructor(
    private val json: String
) : SkuDetails(json), Parcelable {

    /**
     * The raw JSON is kept so that parceling can write it and rebuild the same object.
     */
    constructor(skuDetails: SkuDetails) : this(skuDetails.originalJson)

    /**
     * A null string throws here, before any JSON parsing.
     */
    private constructor(parcel: Parcel) : this(requireNotNull(parcel.readString()))

    override fun getOriginalJson(): String = json

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductInfo> {
            // Malformed JSON yields null instead of an exception, so array entries may be null.
            override fun createFromParcel(parcel: Parcel): ProductInfo? {
                return try {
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
