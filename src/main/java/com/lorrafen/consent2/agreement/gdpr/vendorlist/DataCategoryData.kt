/*
 * Holds one vendor-list data category, a numeric id and a name, as an Android Parcelable.
 * writeToParcel and CREATOR must read and write the same fields in the same order.
 */
package com.lorrafen.consent2.agreement.gdpr.vendorlist

import android.os.Parcel
import android.os.Parcelable

data class DataCategoryData(
    val id: Int,
    val name: String,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(id)
        writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DataCategoryData> =
            object : Parcelable.Creator<DataCategoryData> {

                override fun createFromParcel(parcel: Parcel) =
                    DataCategoryData(
                        parcel.readInt(),
                        parcel.readString()!!,
                    )

                override fun newArray(size: Int) = arrayOfNulls<DataCategoryData?>(size)
            }
    }
}
