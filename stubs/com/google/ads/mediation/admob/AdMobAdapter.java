// Stand-in for Google Mobile Ads SDK: the AdMob mediation adapter class, used as the key of network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
