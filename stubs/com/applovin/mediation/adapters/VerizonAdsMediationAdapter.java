// Stand-in for AppLovin MAX SDK (not served here): the MAX adapter of Verizon Ads; its init succeeds.
package com.applovin.mediation.adapters;

import android.app.Activity;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.sdk.AppLovinSdk;

public class VerizonAdsMediationAdapter implements MaxAdapter {
    public VerizonAdsMediationAdapter(AppLovinSdk sdk) {}

    @Override public void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener listener) {
        if (listener != null) listener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
    }
}
