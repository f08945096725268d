/*
 * A MaxAdView created for one AdUnit. It keeps that unit so the pool can spot a changed ad unit,
 * plus an atomic flag that marks reservation.
 */
package maxbanner

import android.annotation.SuppressLint
import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import app.config3.AdUnit
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("ViewConstructor")
class PooledBannerView(
    val adUnit: AdUnit,
    maxAdFormat: MaxAdFormat,
    activity: Activity
) : MaxAdView(
    adUnit.value(),
    maxAdFormat,
    activity
) {
    // Set while the view is taken from the pool
    val inUseFlag = AtomicBoolean(false)
}
