package ads.applovin

/**
 * What the MAX custom network adapters read at run time: the test flag, the Amazon adapter
 * settings and the banner size provider.
 */
object AdNetworkRegistry {

    @JvmField
    val instance = this

    /** True in test mode; the adapters then initialise their networks as testing. */
    @Volatile
    var initialized: Boolean = false

    @Volatile
    var amazonSettings: AmazonMaxCustomAdapterConfig? = null
        private set

    @Volatile
    var bannerSizeProvider: BannerSizeProvider? = null
        private set

    fun setSettings(settings: AmazonMaxCustomAdapterConfig) {
        amazonSettings = settings
    }

    fun setLogger(provider: BannerSizeProvider) {
        bannerSizeProvider = provider
    }
}
