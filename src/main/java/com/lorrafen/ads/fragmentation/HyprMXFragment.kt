package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork

@Keep
internal class HyprMXFragment(
    context: Context
) : BaseAdNetworkFragment(context) {

    override val adNetwork: AdNetwork = AdNetwork.HYPRMX
}
