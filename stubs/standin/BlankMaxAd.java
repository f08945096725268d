// Stand-in for AppLovin MAX SDK (not served here): the blank ad a MAX load gives, with its one-network waterfall, and MAX's errors.
package standin;

import android.os.Bundle;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BlankMaxAd implements MaxAd {
    /** The blank ad's revenue per impression in USD (a 1.0 USD CPM): a MAX request carries no price. */
    public static final double REVENUE = 0.001;

    private final String adUnitId;
    private final String creativeId = UUID.randomUUID().toString();
    private final Map<String, String> extras;
    private final String placement;

    public BlankMaxAd(MaxAdFormat format, String adUnitId, Map<String, String> extras, String placement) {
        this.adUnitId = adUnitId;
        this.extras = extras;
        this.placement = placement;
    }

    @Override public String getAdUnitId() { return adUnitId; }
    /**
     * Always AppLovin in this stub, whereas MAX names the mediated network that served the ad.
     */
    @Override public String getNetworkName() { return "AppLovin"; }
    @Override public String getNetworkPlacement() { return adUnitId; }
    @Override public String getCreativeId() { return creativeId; }
    @Override public String getPlacement() { return placement; }
    /**
     * A fixed 0.001 USD per impression here, unlike MAX's per-ad revenue estimate.
     */
    @Override public double getRevenue() { return REVENUE; }
    @Override public String getAdValue(String key) { return extras.get(key); }

    @Override public MaxAdWaterfallInfo getWaterfall() { return waterfall(this, adUnitId, null); }

    /** The waterfall of one AppLovin network: loaded with the ad, or failed with the error. */
    public static MaxAdWaterfallInfo waterfall(final MaxAd loaded, final String adUnitId, final MaxError error) {
        final Bundle credentials = new Bundle();
        credentials.putString("placement_id", adUnitId);
        credentials.putString("network_name", "AppLovin");
        final MaxNetworkResponseInfo response = new MaxNetworkResponseInfo() {
            @Override public AdLoadState getAdLoadState() { return loaded != null ? AdLoadState.AD_LOADED : AdLoadState.FAILED_TO_LOAD; }
            @Override public MaxMediatedNetworkInfo getMediatedNetwork() {
                return new MaxMediatedNetworkInfo() {
                    @Override public String getName() { return "AppLovin"; }
                    @Override public String getAdapterClassName() { return "com.applovin.mediation.adapters.AppLovinMediationAdapter"; }
                };
            }
            @Override public Bundle getCredentials() { return credentials; }
            // Latencies are always zero in this stub, whereas MAX reports measured times.
            @Override public long getLatencyMillis() { return 0; }
            @Override public MaxError getError() { return error; }
        };
        return new MaxAdWaterfallInfo() {
            @Override public MaxAd getLoadedAd() { return loaded; }
            @Override public String getName() { return "Default Waterfall"; }
            @Override public List<MaxNetworkResponseInfo> getNetworkResponses() { return Collections.singletonList(response); }
            @Override public long getLatencyMillis() { return 0; }
        };
    }

    /**
     * The code shows up only in toString here; MAX's MaxError also returns it through getCode.
     */
    public static MaxError error(final int code, final String message, final String adUnitId) {
        return new MaxError() {
            final MaxError self = this;
            @Override public String getMessage() { return message; }
            @Override public MaxAdWaterfallInfo getWaterfall() { return waterfall(null, adUnitId, self); }
            @Override public String toString() { return "MaxError{code=" + code + ", message=" + message + "}"; }
        };
    }
}
