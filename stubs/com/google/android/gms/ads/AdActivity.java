// Stand-in for Google Mobile Ads SDK (play-services-ads is not served here): its full-screen ad activity, the blank ad's screen (standin/BlankAdActivity).
package com.google.android.gms.ads;

public class AdActivity extends standin.BlankAdActivity {}
