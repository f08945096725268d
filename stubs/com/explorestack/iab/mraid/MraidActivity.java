// Stand-in for BidMachine SDK's IAB renderer (not served here): its full-screen ad activity, the blank ad's screen (standin/BlankAdActivity).
package com.explorestack.iab.mraid;

public class MraidActivity extends standin.BlankAdActivity {}
