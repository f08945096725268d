package amazon

import app.logging.TaggedLogger

/**
 * Logger of the Amazon bidders.
 */
internal object AmazonLog : TaggedLogger("EasyAmazon", "com.lorrafen.ads.amazon")
