// Stand-in for Amazon Publisher Services (APS/DTB) SDK (not served here): DTBAdNetwork.
package com.amazon.device.ads;

public enum DTBAdNetwork { MAX }
