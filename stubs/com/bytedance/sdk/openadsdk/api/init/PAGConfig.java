// Stand-in for Pangle (TikTok / ByteDance PAG) SDK (not served here): PAGConfig keeps the consent values it is given.
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGConfig {
    private static int gdprConsent = -1;
    private static int doNotSell = -1;

    private PAGConfig() {}

    public static void setGDPRConsent(int consent) { gdprConsent = consent; }

    public static int getGDPRConsent() { return gdprConsent; }

    public static void setDoNotSell(int value) { doNotSell = value; }

    public static int getDoNotSell() { return doNotSell; }
}
