package bidmachinelog

import app.logging.TaggedLogger

/**
 * Logger of the BidMachine post-bid loaders.
 */
internal object BidMachineLog : TaggedLogger("EasyBidMachine", "com.lorrafen.ads.bidmachine")
