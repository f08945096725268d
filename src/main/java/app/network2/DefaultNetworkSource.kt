/*
 * Adapts ConnectivityManager default-network callbacks into an RxJava ObservableOnSubscribe of
 * ConnectionInfo. subscribe stores the emitter, makes this object the subscription's disposable
 * and registers the callback. Capability changes and loss then emit converted values until dispose
 * unregisters the callback and clears the emitter.
 */
package app.network2

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi
import io.reactivex.ObservableEmitter as s_2
import io.reactivex.ObservableOnSubscribe as t_2
import network.toNetworkInfo
import io.reactivex.disposables.Disposable as b_2

/**
 * Notifies of changes to the OS default Network.
 */
@RequiresApi(Build.VERSION_CODES.R)
class DefaultNetworkSource(
    private val connectivityManager: ConnectivityManager,
) : t_2<ConnectionInfo>, b_2 {

    private var networkRequest: android.net.NetworkRequest? = null
    private var emitter: s_2<ConnectionInfo>? = null
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            emitter?.onNext(toNetworkInfo(networkCapabilities))
        }

        // Loss emits a value built from null capabilities rather than completing the stream.
        override fun onLost(network: Network) {
            emitter?.onNext(toNetworkInfo(null))
        }
    }

    override fun subscribe(emitter: s_2<ConnectionInfo>) {
        // The emitter is stored before registering, so callbacks delivered right after
        // registration reach the subscriber.
        this.emitter = emitter
        emitter.setDisposable(this)
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun isDisposed(): Boolean {
        return emitter == null
    }

    override fun dispose() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
        networkRequest = null
        emitter = null
    }
}
