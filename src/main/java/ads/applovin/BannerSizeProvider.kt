/*
 * Lets callers choose the banner AdSize for a context and provider.
 */
package ads.applovin

import android.content.Context
import com.lorrafen.ads.AdProvider
import com.google.android.gms.ads.AdSize

interface BannerSizeProvider {

    fun getAdSize(context: Context, adProvider: AdProvider): AdSize
}
