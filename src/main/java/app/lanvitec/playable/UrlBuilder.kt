package app.lanvitec.playable

import android.net.Uri
import app.playable.PlayableCampaignInfo

/**
 * Template params are added after any query already in campaignUrl and are URL-encoded, e.g. ?a=1
 * plus {b: 2} gives ?a=1&b=2.
 */
internal fun PlayableCampaignInfo.toUrlString(): String {
    val builder = Uri.parse(campaignUrl).buildUpon()

    // iterate through all query parameters
    templateParams.entries.forEach { (key, value) ->
        // append each query parameter
        builder.appendQueryParameter(key, value.toString())
    }

    // build the final URL
    return builder.build().toString()
}
