/*
 * Abstract splash activity that, in onCreate, registers a splash flow step named adsInitFlow and
 * calls its proceed from the lambda passed to y on the ads SDK initializer.
 */
package com.lorrafen.ads.consent

import android.os.Bundle
import com.lorrafen.ads.AdsSdk
import com.lorrafen.consent2.ui.splash.SplashConsentActivity
import com.lorrafen.consent2.ui.splash.SplashFlow
import wn.b_2

public abstract class AdsSplashConsentActivity : SplashConsentActivity() {

    protected val onDestroyDisposable: b_2 = b_2()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adsInitFlow = SplashFlow("adsInitFlow")
        registerFlow(adsInitFlow)

        val disposable = AdsSdk.instance.initializer()
            .y {
                adsInitFlow.proceed()
            }
        onDestroyDisposable.a(disposable)
    }

    override fun onDestroy() {
        // Disposes the value y returned in onCreate before the superclass teardown runs.
        onDestroyDisposable.dispose()
        super.onDestroy()
    }
}
