// Stand-in for HyBid (Verve / PubNative) SDK (not served here): its full-screen ad activity, the blank ad's screen (standin/BlankAdActivity).
package net.pubnative.lite.sdk.interstitial.activity;

public class MraidInterstitialActivity extends standin.BlankAdActivity {}
