// Stand-in for Google Mobile Ads SDK: AdManagerAdView, the Ad Manager banner view.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) { super(context); }

    /** The first size is the one a blank ad takes. */
    public void setAdSizes(AdSize... sizes) {
        setAdSize(sizes.length > 0 ? sizes[0] : null);
    }
}
