/*
 * Playable campaign that shows HTML content from campaignUrl and also serves as PlayableContent,
 * exposing that same URL as campaignLink. The parcel writes, the reads in CREATOR, equality,
 * hashing and toString all cover the same ten fields. A new field must therefore be added to all
 * of them in matching order.
 */
package com.lorrafen.lanvitec.model

import android.os.Parcel
import android.os.Parcelable
import playable.PlayableContent

/**
 * Data model for playable campaign.
 */
internal class PlayableCampaign(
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
) : HtmlCampaign, PlayableContent {

    /**
     * campaignLink is computed on each read rather than stored, so it always matches campaignUrl.
     */
    override val campaignLink: String
        get() = campaignUrl

    override fun describeContents(): Int = 0

    /**
     * Here campaignUrl is written before closeTimerSeconds, whereas DialogCampaign writes
     * closeTimerSeconds right after isRewarded. Each class reads back only its own layout through
     * its own CREATOR.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(start)
        out.writeString(id)
        out.writeInt(interval)
        out.writeInt(count)
        out.writeString(appPackageName)
        out.writeString(clickUrl)
        out.writeString(impressionUrl)
        // The flag is stored as 1 or 0, and createFromParcel reads any nonzero int as true.
        out.writeInt(if (isRewarded) 1 else 0)
        out.writeString(campaignUrl)
        out.writeLong(closeTimerSeconds)
    }

    override fun toString(): String {
        return "PlayableCampaign(" +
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
     * The type check means a WebCampaign with identical field values is never equal to this
     * playable campaign.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayableCampaign) return false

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
     * Uses the same field set as equals, so equal playable campaigns share a hash.
     * closeTimerSeconds goes through Long.hashCode, which folds the high and low 32 bits together.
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
         * JvmField makes CREATOR the static field Android finds by reflection when unparcelling,
         * hence the unused suppression.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<PlayableCampaign> = object : Parcelable.Creator<PlayableCampaign> {
            // Reads in the order writeToParcel wrote. The !! on each string throws
            // NullPointerException if a slot holds null, which writeToParcel never produces since
            // all string properties are non-null.
            override fun createFromParcel(parcel: Parcel) = PlayableCampaign(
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

            override fun newArray(size: Int): Array<PlayableCampaign?> = arrayOfNulls(size)
        }
    }
}
