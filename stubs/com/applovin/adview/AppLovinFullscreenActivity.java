// Stand-in for AppLovin MAX SDK (not served here): its full-screen ad activity, the blank ad's screen (standin/BlankAdActivity).
package com.applovin.adview;

public class AppLovinFullscreenActivity extends standin.BlankAdActivity {}
