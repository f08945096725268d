/*
 * Links a named splash flow to ads initialization. onCreate registers the flow and marks it
 * finished when the ads manager's init completable completes. onDestroy disposes that
 * subscription.
 */
package consent5

import android.os.Bundle
import com.lorrafen.ads.AdsManagerImpl
import com.lorrafen.consent2.ui.splash.MutableSplashFlowObservable
import com.lorrafen.consent2.ui.splash.SplashConsentActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseConsentSplashActivity : SplashConsentActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val adsInitFlow = MutableSplashFlowObservable("adsInitFlow")
        registerSplashFlow(adsInitFlow)

        disposables.add(
            AdsManagerImpl.getInstance()
                .asInitCompletable()
                .subscribe {
                    adsInitFlow.markFinished()
                }
        )
    }

    override fun onDestroy() {
        // Disposing here stops a completion that arrives after destruction from marking the flow
        // finished.
        disposables.dispose()
        super.onDestroy()
    }
}
