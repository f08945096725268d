/*
 * Carries one vendor-list purpose across Android Parcels: its kind, id, name, description and
 * illustration texts. writeToParcel and createFromParcel mirror each other field by field, so a
 * new field must be written and read at the same position.
 */
package com.lorrafen.consent2.agreement.gdpr.vendorlist

import android.os.Parcel
import android.os.Parcelable
import consent.vendorlist.PurposeKind

data class PurposeData(
    val purposeType: PurposeKind,
    val purposeId: Int,
    val name: String,
    val description: String,
    val illustrations: List<String>,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // The kind is stored by its constant name and restored with valueOf, so reading fails if
        // that name no longer matches a PurposeKind constant.
        writeString(purposeType.name)
        writeInt(purposeId)
        writeString(name)
        writeString(description)
        writeStringList(illustrations)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PurposeData> = object : Parcelable.Creator<PurposeData> {

            override fun createFromParcel(parcel: Parcel) =
                PurposeData(
                    PurposeKind.valueOf(parcel.readString()!!),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!
                )

            override fun newArray(size: Int) = arrayOfNulls<PurposeData?>(size)
        }
    }
}
