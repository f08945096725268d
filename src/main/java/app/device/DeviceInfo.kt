/*
 * Gathers device, display, OS, app and ad-id details from Android Build fields, context resources
 * and package info. Fixed values are read once in the constructor. Screen sizes and the version
 * and installer lookups are computed lazily on first read, while sessionId, bundleId and
 * appVersion are recomputed on every read. The init block subscribes to AdIdProvider streams, so
 * advertisingId, limitAdTracking, firebaseInstanceId and adjustId keep their null or false
 * defaults until those sources emit.
 */
package app.device

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import adid.AdIdProvider
import app.analytics3.CrashReporter
import app.ext.getInstallerPackageName
import app.ext.getRealScreenSize
import app.ext.getScreenSize
import app.ext.getVersionCode
import app.ext.getVersionName
import app.lifecycle.LifecycleModule
import app.packages.getPackageInfo
import app.session2.SessionTracker
import bom.BuildConfig
import com.melvatia.drumpadmachine.R
import java.util.Locale
import java.util.TimeZone

/**
 * The default tracker is read from LifecycleModule at construction time, not on each sessionId
 * read.
 */
class DeviceInfo(private val context: Context, private val sessionTracker: SessionTracker = LifecycleModule.sessionTracker) {
    val deviceType: String = context.getString(R.string.device_type)
    val device: String = Build.DEVICE
    val brand: String = Build.BRAND
    val manufacturer: String = Build.MANUFACTURER
    val model: String = Build.MODEL
    val platform: String = PLATFORM

    /**
     * Formatted as width and height joined by an x, e.g. 1080x2340; falls back to "unknown" when
     * the helper returns null.
     */
    val screenResolution: String by lazy {
        val screenSize: Point? = getScreenSize(context)
        screenSize?.let { "${it.x}x${it.y}" } ?: "unknown"
    }
    val screenSize: String by lazy {
        val realScreenSize: Point? = getRealScreenSize(context)
        realScreenSize?.let { "${it.x}x${it.y}" } ?: "unknown"
    }
    val osVersion: String = Build.VERSION.RELEASE
    val carrierName: String by lazy { getVersionName(context) }
    val networkType: String by lazy { getVersionCode(context) }
    val networkOperator: String by lazy { getInstallerPackageName(context) ?: "unknown" }
    val sessionId: Int get() = sessionTracker.currentSession().id

    val packageName: String = context.packageName
    val appId: String = context.packageName
    /**
     * Returns an empty string when package info can't be found, and queries the package info again
     * on every access.
     */
    val bundleId: String get() = getPackageInfo(context)?.packageName ?: ""

    val locale: Locale = Locale.getDefault()
    /**
     * Only the exact bucket constants match, so 480 dpi gives XXHDPI while an in-between value
     * such as 420 gives "unknown".
     */
    val densityBucket: String = when (getDensityDpi(context)) {
        DisplayMetrics.DENSITY_LOW -> "LDPI"
        DisplayMetrics.DENSITY_MEDIUM -> "MDPI"
        DisplayMetrics.DENSITY_TV -> "TV"
        DisplayMetrics.DENSITY_HIGH -> "HDPI"
        DisplayMetrics.DENSITY_XHIGH -> "XHDPI"
        DisplayMetrics.DENSITY_XXHIGH -> "XXHDPI"
        DisplayMetrics.DENSITY_XXXHIGH -> "XXXHDPI"
        else -> "unknown"
    }

    val densityDpi: String = getDensityDpi(context).toString()
    /**
     * The offset is in milliseconds and includes daylight saving; 19800000 gives 5.5.
     */
    val utcOffset: Float = (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f).toFloat()
    val bomVersion: String = BuildConfig.BOM_VERSION
    val appVersion: String get() = getPackageInfo(context)?.versionName ?: ""

    /**
     * Written only by the ad-id subscription in init and exposed read-only through advertisingId.
     */
    private var _advertisingId: String? = null

    val advertisingId: String?
        get() = _advertisingId

    /**
     * true when the user has explicitly disabled ad tracking.
     */
    var limitAdTracking: Boolean = false
        private set

    /**
     * Latest id from the primary id stream of [AdIdProvider].
     */
    var firebaseInstanceId: String? = null
        private set

    var adjustId: String? = null
        private set

    init {
        val adIdProvider = AdIdProvider.getInstance()
        // doOnSuccess fires at most once per source; these subscriptions pass no error callback,
        // so stream errors go to RxJava's global error handler.
        adIdProvider.googleAdId.doOnSuccess { googleAdId -> _advertisingId = googleAdId }.subscribe()
        adIdProvider.cachedAdInfo.doOnSuccess { adInfo -> limitAdTracking = adInfo.isLimitAdTrackingEnabled }.subscribe()
        // The catch covers only exceptions thrown while obtaining and subscribing to the stream;
        // errors the stream emits later never reach it.
        try {
            // Each emission overwrites the field, so it holds the latest id.
            adIdProvider.primaryIdFlow.doOnNext { id -> firebaseInstanceId = id }.subscribe()
        } catch (e2: Exception) {
            CrashReporter.recordException2(RuntimeException("AAM-4412: firebaseInstanceId", e2))
        }
        try {
            adIdProvider.fallbackIdFlow.doOnNext { id -> adjustId = id }.subscribe()
        } catch (e3: Exception) {
            CrashReporter.recordException2(RuntimeException("AAM-4412: adjustId", e3))
        }
    }

    private fun getDensityDpi(context: Context): Int {
        return context.resources.displayMetrics.densityDpi
    }

    companion object {
        private const val PLATFORM: String = "android"
    }
}
