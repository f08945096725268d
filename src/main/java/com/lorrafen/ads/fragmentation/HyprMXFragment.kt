/*
 * Ties AdNetwork.HYPRMX to BaseAdNetworkFragment with the given context, adding nothing else.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork

@Keep
internal class HyprMXFragment(
    context: Context
) : BaseAdNetworkFragment(AdNetwork.HYPRMX, context) {
}
