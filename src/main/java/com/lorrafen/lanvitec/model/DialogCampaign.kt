/*
 * Immutable dialog campaign holding the shared campaign fields plus the dialog's title, message
 * and button texts. It writes itself to a Parcel and is rebuilt by CREATOR, which reads the same
 * fields in the same order. Value equality, hashing and the readable string are all defined by
 * hand over the same thirteen fields, so a new field must be added to each of them. Only this
 * campaign kind gives isRewarded and closeTimerSeconds defaults, false and 0.
 */
package com.lorrafen.lanvitec.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Data model for dialog campaign.
 *
 * @param closeButtonText text to display on close button
 * @param actionButtonText text to display on action button
 */
internal class DialogCampaign(
    override val start: Int,
    override val id: String,
    override val interval: Int,
    override val count: Int,
    override val appPackageName: String,
    override val clickUrl: String,
    override val impressionUrl: String,
    override val isRewarded: Boolean = false,
    override val closeTimerSeconds: Long = 0L,

    val title: String,
    val message: String,
    val closeButtonText: String,
    val actionButtonText: String
) : Campaign {

    /**
     * No file descriptors are written, so the content flags are zero.
     */
    override fun describeContents(): Int = 0

    /**
     * Write order is the wire format: createFromParcel reads start, id, interval and the rest in
     * exactly this sequence. Moving or adding a write without the matching read shifts every later
     * field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(start)
        out.writeString(id)
        out.writeInt(interval)
        out.writeInt(count)
        out.writeString(appPackageName)
        out.writeString(clickUrl)
        out.writeString(impressionUrl)
        // The flag is stored as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (isRewarded) 1 else 0)
        out.writeLong(closeTimerSeconds)
        out.writeString(title)
        out.writeString(message)
        out.writeString(closeButtonText)
        out.writeString(actionButtonText)
    }

    override fun toString(): String {
        return "DialogCampaign(" +
            "start=$start, " +
            "id=$id, " +
            "interval=$interval, " +
            "count=$count, " +
            "appPackageName=$appPackageName, " +
            "clickUrl=$clickUrl, " +
            "impressionUrl=$impressionUrl, " +
            "isRewarded=$isRewarded, " +
            "closeTimerSeconds=$closeTimerSeconds, " +
            "title=$title, " +
            "message=$message, " +
            "closeButtonText=$closeButtonText, " +
            "actionButtonText=$actionButtonText" +
            ")"
    }

    /**
     * Value equality covers all thirteen fields. The type check means a campaign of another kind
     * is never equal, even when its shared fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogCampaign) return false

        if (start != other.start) return false
        if (id != other.id) return false
        if (interval != other.interval) return false
        if (count != other.count) return false
        if (appPackageName != other.appPackageName) return false
        if (clickUrl != other.clickUrl) return false
        if (impressionUrl != other.impressionUrl) return false
        if (isRewarded != other.isRewarded) return false
        if (closeTimerSeconds != other.closeTimerSeconds) return false
        if (title != other.title) return false
        if (message != other.message) return false
        if (closeButtonText != other.closeButtonText) return false
        return actionButtonText == other.actionButtonText
    }

    /**
     * Classic 31-multiplier hash over the same fields that equals compares, so equal campaigns
     * hash equally. For example, with start 2 and an id hashing to 5, the first two steps give 2
     * and then 67; Int overflow simply wraps.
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
        result = 31 * result + closeTimerSeconds.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + closeButtonText.hashCode()
        result = 31 * result + actionButtonText.hashCode()
        return result
    }

    companion object {
        /**
         * Android looks up a static CREATOR field by reflection when unparcelling. JvmField
         * exposes it as that static field, which is why the unused warning is suppressed.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<DialogCampaign> = object : Parcelable.Creator<DialogCampaign> {
            // Each string is read with !!, so a null string slot fails here with
            // NullPointerException. Parcels written by writeToParcel never hold null, because
            // every string property is non-null.
            override fun createFromParcel(parcel: Parcel) = DialogCampaign(
                start = parcel.readInt(),
                id = parcel.readString()!!,
                interval = parcel.readInt(),
                count = parcel.readInt(),
                appPackageName = parcel.readString()!!,
                clickUrl = parcel.readString()!!,
                impressionUrl = parcel.readString()!!,
                isRewarded = parcel.readInt() != 0,
                closeTimerSeconds = parcel.readLong(),
                title = parcel.readString()!!,
                message = parcel.readString()!!,
                closeButtonText = parcel.readString()!!,
                actionButtonText = parcel.readString()!!
            )

            override fun newArray(size: Int): Array<DialogCampaign?> = arrayOfNulls(size)
        }
    }
}
