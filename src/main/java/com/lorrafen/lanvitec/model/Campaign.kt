/*
 * Sealed contract for the fields shared by every campaign kind. It extends Parcelable so campaigns
 * can travel in Android bundles and intents.
 */
package com.lorrafen.lanvitec.model

import android.os.Parcelable

/**
 * Base interface for all campaigns
 */
internal sealed interface Campaign : Parcelable {
    val start: Int
    val id: String
    val interval: Int
    val count: Int
    val appPackageName: String
    val clickUrl: String
    val impressionUrl: String
    val isRewarded: Boolean
    val closeTimerSeconds: Long
}
