package ads.mediation

/**
 * Request parameters handed to the mediator with a banner load: the placement (request tag) it is for.
 */
data class AdParams(val placement: String)
