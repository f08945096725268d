package ads.applovin

import impression.AdImpressionInfo

/**
 * An ad served through the MAX mediator: the impression data plus the MAX names of its network,
 * ad unit, placement and demand source.
 */
interface MediationAd : AdImpressionInfo {
    val networkName: String
    val adUnitId: String
    val placement: String?
    val adSource: String?
}
