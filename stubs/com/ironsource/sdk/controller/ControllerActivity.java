// Stand-in for IronSource SDK (not served here): its full-screen ad activity, the blank ad's screen (standin/BlankAdActivity).
package com.ironsource.sdk.controller;

public class ControllerActivity extends standin.BlankAdActivity {}
