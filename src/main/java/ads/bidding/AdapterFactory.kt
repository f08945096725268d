package ads.bidding

/** Builds the set of post-bid adapters of one ad type. */
interface AdapterFactory<T> {
    val adapters: Set<T>
}

/** Something driven by a post-bid config that can be replaced when the remote config changes. */
interface AdapterSource {
    var config: ads.config4.DalvaVelConfig
    /** An auction can be asked for only while the post-bid config is enabled. */
    val isReady: Boolean get() = config.isEnabled
}

/** Base of the auction owners: keeps the factory whose adapters each auction runs. */
abstract class AdapterHolder<T>(protected val adapterFactory: AdapterFactory<T>)
