// Stand-in for Pangle (TikTok / ByteDance PAG) SDK (not served here): PAGConfig takes the consent values.
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGConfig {
    private PAGConfig() {}

    public static void setGDPRConsent(int consent) {}

    public static void setDoNotSell(int value) {}
}
