/*
 * Source-only annotation grouping string identifiers for analytics backends; SOURCE retention
 * drops it after compilation, so only the constants remain.
 */
package com.lorrafen.analytics

import androidx.annotation.Keep

@Keep
@Retention(AnnotationRetention.SOURCE)
public annotation class AnalyticsService {
    public companion object {
        public const val ETS: String = "ets"
        public const val FIREBASE: String = "firebase"
        public const val ADJUST: String = "adjust"
        public const val FACEBOOK: String = "facebook"
        public const val CUSTOM: String = "custom"
    }
}
