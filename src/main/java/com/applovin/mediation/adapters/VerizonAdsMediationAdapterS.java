/*
 * Thin wrapper over the Verizon Ads adapter that changes only initialization. It passes the same
 * parameters, activity and listener through AppLovinSdkUtils.runOnUiThread, so the inherited
 * initialize runs on the UI thread rather than the caller's thread.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;

import androidx.annotation.Keep;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Keeps the class and its members through code shrinking, so it can still be found under this
 * exact name at runtime.
 */
@Keep
public class VerizonAdsMediationAdapterS extends VerizonAdsMediationAdapter {
  public VerizonAdsMediationAdapterS(AppLovinSdk appLovinSdk) {
    super(appLovinSdk);
  }

  @Override
  public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final MaxAdapter.OnCompletionListener listener) {
    // Runs the base initialization on the UI thread.
    AppLovinSdkUtils.runOnUiThread(() -> super.initialize(parameters, activity, listener));
  }
}
