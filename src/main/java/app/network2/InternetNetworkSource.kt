/*
 * Turns ConnectivityManager callbacks for networks with the internet capability into an RxJava
 * source of Unit signals. subscribe builds and registers the request and wires this object in as
 * the subscription's disposable. Availability and loss both emit Unit, so subscribers learn only
 * that something changed. dispose unregisters only when registration succeeded.
 */
package app.network2

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.analytics3.CrashReporter
import io.reactivex.ObservableEmitter as s_2
import io.reactivex.ObservableOnSubscribe as t_2
import io.reactivex.disposables.Disposable as b_2

/**
 * Notifies when an OS Network with the internet capability becomes available or is lost.
 */
class InternetNetworkSource(
    private val connectivityManager: ConnectivityManager,
) : t_2<Unit>, b_2 {
    private var networkRequest: NetworkRequest? = null
    private var emitter: s_2<Unit>? = null
    private var registered = false
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            emitter?.onNext(Unit)
        }

        override fun onLost(network: Network) {
            emitter?.onNext(Unit)
        }
    }

    override fun subscribe(emitter: s_2<Unit>) {
        this.emitter = emitter
        emitter.setDisposable(this)
        try {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            networkRequest = request
            connectivityManager.registerNetworkCallback(request, networkCallback)
            // Set only after registration succeeds, so dispose never unregisters a callback the
            // manager did not accept.
            registered = true
        } catch (e: Throwable) {
            // Report a tagged wrapper, then rethrow the original.
            val tagged = Exception("AAM-3987")
            tagged.initCause(e)
            CrashReporter.recordException2(tagged)
            // Rethrowing from subscribe lets RxJava deliver the error to the subscriber.
            throw e
        }
    }

    override fun isDisposed(): Boolean {
        // No request is held before subscribe or after dispose, so in both cases this reports
        // disposed.
        return networkRequest == null
    }

    override fun dispose() {
        if (registered) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
            registered = false
        }
        networkRequest = null
    }
}
