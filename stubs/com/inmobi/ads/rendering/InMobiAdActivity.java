// Stand-in for InMobi SDK (not served here): its full-screen ad activity, the blank ad's screen (standin/BlankAdActivity).
package com.inmobi.ads.rendering;

public class InMobiAdActivity extends standin.BlankAdActivity {}
