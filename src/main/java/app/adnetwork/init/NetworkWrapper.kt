package app.adnetwork.init

import ads.config2.AdNetworkSettings
import io.reactivex.Completable

/**
 * Wraps one ad network SDK. The config controls when it starts, and onInitialized reports the
 * single init outcome.
 */
internal interface NetworkWrapper<Config : AdNetworkSettings> {

    /**
     * Returns [Completable] triggered on initialization completed.
     * Can emit error in case it is unable to initialize [AdNetwork] SDK.
     */
    val onInitialized: Completable

    /**
     * Allows to get or update network state [Config].
     * @see [AdNetworkSettings]
     */
    var config: Config

    /**
     * Returns information whether SDK was initialized or not.
     */
    fun isInitialized(): Boolean
}
