/*
 * Shared contract for the regular and precache cycle factories.
 */
package banner.di

import ads.banner.cycle.BannerController
import ads.banner.cycle.BannerListener
import banner3.BannerNetwork
import io.reactivex.rxjava3.subjects.Subject as RevenueSubject
import impressionid.ImpressionIdHolder
import impressionid.ImpressionIdHolder2

internal interface CycleFactory<Callback : BannerListener> {
    /**
     * When impressionIdHolder is omitted, each call gets a new ImpressionIdHolder2. This default
     * also applies when an implementation is called through this interface.
     */
    fun create(
        cycleId: Int,
        revenueSubject: RevenueSubject<Double>,
        callback: Callback,
        impressionIdHolder: ImpressionIdHolder = ImpressionIdHolder2(BannerNetwork),
    ): BannerController
}
