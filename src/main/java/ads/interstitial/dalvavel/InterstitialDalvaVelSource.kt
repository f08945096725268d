package ads.interstitial.dalvavel

import ads.bidding.AdapterSource
import ads.load.AdLoader2
import android.app.Activity
import com.lorrafen.ads.controller.interstitial.Interstitial
import impression.ImpressionId

/**
 * Starts an interstitial post-bid auction. cpm is nullable, so callers without a prior price can
 * pass null. Each call returns its own loader.
 */
internal interface InterstitialDalvaVelSource : AdapterSource {

    /**
     * Request new interstitial using
     * internal auction logic for selecting best ad provider.
     *
     * @param activity activity to start auction process
     * @param impressionId Impression Id
     * @param cpm Optional CPM value passed to the auction.
     *
     * @return a loader that runs the post-bid auction.
     */
    fun requestInterstitial(activity: Activity, impressionId: ImpressionId, cpm: Double?): AdLoader2<Interstitial>
}
