// Stand-in for Unity Ads SDK (not served here): its full-screen ad activity, the blank ad's screen (standin/BlankAdActivity).
package com.unity3d.services.ads.adunit;

public class AdUnitActivity extends standin.BlankAdActivity {}
