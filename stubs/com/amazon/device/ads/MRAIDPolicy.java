// Stand-in for Amazon Publisher Services (APS/DTB) SDK (not served here): MRAIDPolicy.
package com.amazon.device.ads;

public enum MRAIDPolicy { CUSTOM }
