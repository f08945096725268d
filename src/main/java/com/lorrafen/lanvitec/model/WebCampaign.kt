/*
 * Web campaign that shows HTML content from campaignUrl. It has the same ten fields and the same
 * parcel layout as PlayableCampaign but does not implement PlayableContent. Parcelling, value
 * equality, hashing and toString are written by hand over those fields and must change together.
 */
package com.lorrafen.lanvitec.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Data model for web campaign.
 */
internal class WebCampaign(
    override val start: Int,
    override val id: String,
    override val interval: Int,
    override val count: Int,
    override val appPackageName: String,
    override val clickUrl: String,
    override val impressionUrl: String,
    override val isRewarded: Boolean,

    override val campaignUrl: String,
    override val closeTimerSeconds: Long
) : HtmlCampaign {

    override fun describeContents(): Int = 0

    /**
     * Write order is the wire format that createFromParcel mirrors; inserting a write without the
     * matching read shifts every later field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(start)
        out.writeString(id)
        out.writeInt(interval)
        out.writeInt(count)
        out.writeString(appPackageName)
        out.writeString(clickUrl)
        out.writeString(impressionUrl)
        // The flag is stored as 1 or 0, and any nonzero int reads back as true.
        out.writeInt(if (isRewarded) 1 else 0)
        out.writeString(campaignUrl)
        out.writeLong(closeTimerSeconds)
    }

    override fun toString(): String {
        return "WebCampaign(" +
            "start=$start, " +
            "id=$id, " +
            "interval=$interval, " +
            "count=$count, " +
            "appPackageName=$appPackageName, " +
            "clickUrl=$clickUrl, " +
            "impressionUrl=$impressionUrl, " +
            "isRewarded=$isRewarded, " +
            "campaignUrl=$campaignUrl, " +
            "closeTimerSeconds=$closeTimerSeconds" +
            ")"
    }

    /**
     * The type check keeps a WebCampaign from equalling a PlayableCampaign, even when every field
     * matches and both share one parcel layout.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebCampaign) return false

        if (start != other.start) return false
        if (id != other.id) return false
        if (interval != other.interval) return false
        if (count != other.count) return false
        if (appPackageName != other.appPackageName) return false
        if (clickUrl != other.clickUrl) return false
        if (impressionUrl != other.impressionUrl) return false
        if (isRewarded != other.isRewarded) return false
        if (campaignUrl != other.campaignUrl) return false
        return closeTimerSeconds == other.closeTimerSeconds
    }

    /**
     * Hashes the same fields as equals. For example, with start 3 and an id hashing to 4, the
     * first steps give 3 and then 97, and Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = start
        result = 31 * result + id.hashCode()
        result = 31 * result + interval
        result = 31 * result + count
        result = 31 * result + appPackageName.hashCode()
        result = 31 * result + clickUrl.hashCode()
        result = 31 * result + impressionUrl.hashCode()
        result = 31 * result + (if (isRewarded) 1 else 0)
        result = 31 * result + campaignUrl.hashCode()
        result = 31 * result + closeTimerSeconds.hashCode()
        return result
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field Android looks up by reflection when
         * unparcelling, hence the unused suppression.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<WebCampaign> = object : Parcelable.Creator<WebCampaign> {
            // Reads fields in write order. The !! on each string fails with NullPointerException
            // on a null slot, which writeToParcel never writes since every string property is
            // non-null.
            override fun createFromParcel(parcel: Parcel) = WebCampaign(
                start = parcel.readInt(),
                id = parcel.readString()!!,
                interval = parcel.readInt(),
                count = parcel.readInt(),
                appPackageName = parcel.readString()!!,
                clickUrl = parcel.readString()!!,
                impressionUrl = parcel.readString()!!,
                isRewarded = parcel.readInt() != 0,
                campaignUrl = parcel.readString()!!,
                closeTimerSeconds = parcel.readLong()
            )

            override fun newArray(size: Int): Array<WebCampaign?> = arrayOfNulls(size)
        }
    }
}
