/*
 * Describes the app and the device for SDK config requests. DeviceData lists the fields, and
 * RequestFactory reads most of them from the context, Build or system services on every access, so
 * each value reflects the moment of the request. The three ids and the tracking flag are
 * different: they are fields written from the id source's streams, which are subscribed once in
 * init. Until a stream emits, its fields stay null or false.
 */
package app.device

import adid.AdIdSource
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import app.ext.getActivityManager
import app.ext.getInstallerPackageName
import app.ext.getScreenSize
import app.ext.getVersionCode
import app.ext.getVersionName
import app.session2.SessionTracker
import com.melvatia.drumpadmachine.R
import java.util.TimeZone

/**
 * What SDK config requests say about the app, the device and its ids.
 */
interface DeviceData {
    val appVersion: String
    val appVersionCode: String
    val moduleVersion: String
    val bundleId: String
    val installer: String
    val sessionCount: Int
    val sessionVersionCount: Int
    val limitAdTracking: Boolean
    val locales: String
    val osVersion: String
    val utcOffset: Float
    val memoryInfo: DeviceMemory
    val brand: String
    val codename: String
    val manufacturer: String
    val model: String
    val density: Int
    val platform: String
    val deviceType: String
    val screenResolution: String
    val adid: String?
    val advertisingId: String?
    val installationId: String?
}

/** Available and total RAM in bytes, and the system's low-memory flag. */
data class DeviceMemory(val availableRam: Long, val totalRam: Long, val isLowRam: Boolean)

/**
 * Reads the device data afresh for each request; the ids arrive from the id sources as they become known
 * (Google ad id and its tracking limit, the Firebase installation id as the primary id, the Adjust id as the
 * fallback).
 */
internal class RequestFactory(
    private val context: Context,
    adIdSource: AdIdSource,
    private val sessionTracker: SessionTracker
) : DeviceData {

    /**
     * Stays false until the cached ad info emits, and then follows each emitted info.
     */
    override var limitAdTracking: Boolean = false
        private set
    override var advertisingId: String? = null
        private set
    override var installationId: String? = null
        private set
    override var adid: String? = null
        private set

    init {
        // The empty error handlers mean a failing stream leaves its field at the last value it
        // received.
        adIdSource.cachedAdInfo.subscribe({ info ->
            advertisingId = info.id
            limitAdTracking = info.isLimitAdTrackingEnabled
        }, {})
        adIdSource.primaryIdFlow.subscribe({ installationId = it }, {})
        adIdSource.fallbackIdFlow.subscribe({ adid = it }, {})
    }

    override val appVersion: String get() = getVersionName(context)
    override val appVersionCode: String get() = getVersionCode(context)
    override val moduleVersion: String get() = bom.BuildConfig.BOM_VERSION
    override val bundleId: String get() = context.packageName
    /**
     * A null installer, as for a sideloaded app or a failed lookup, becomes "unknown".
     */
    override val installer: String get() = getInstallerPackageName(context) ?: "unknown"
    /**
     * Both session counters read the current session again on each access.
     */
    override val sessionCount: Int get() = sessionTracker.currentSession().id
    override val sessionVersionCount: Int get() = sessionTracker.currentSession().vid
    override val locales: String get() = LocaleList.getDefault().toLanguageTags()
    override val osVersion: String get() = Build.VERSION.RELEASE
    /**
     * Uses the offset at the current instant, so daylight saving is included: -18000000 ms gives
     * -5.0, and 19800000 ms gives 5.5.
     */
    override val utcOffset: Float get() = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f
    override val memoryInfo: DeviceMemory
        get() {
            val info = ActivityManager.MemoryInfo()
            // getMemoryInfo fills the passed object in place; its byte values are then copied out.
            context.getActivityManager().getMemoryInfo(info)
            return DeviceMemory(info.availMem, info.totalMem, info.lowMemory)
        }
    override val brand: String get() = Build.BRAND
    override val codename: String get() = Build.DEVICE
    override val manufacturer: String get() = Build.MANUFACTURER
    override val model: String get() = Build.MODEL
    override val density: Int get() = context.resources.displayMetrics.densityDpi
    override val platform: String get() = "android"
    override val deviceType: String get() = context.getString(R.string.device_type)
    override val screenResolution: String
        get() = getScreenSize(context)?.let { "${it.x}x${it.y}" } ?: "unknown"
}
