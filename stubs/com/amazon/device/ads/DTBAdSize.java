// Stand-in for Amazon Publisher Services (APS/DTB) SDK (not served here): DTBAdSize (banner), DTBInterstitialAdSize and DTBVideo.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) { this.width = width; this.height = height; this.slotUUID = slotUUID; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public String getSlotUUID() { return slotUUID; }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) { super(9999, 9999, slotUUID); }
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int playerWidth, int playerHeight, String slotUUID) { super(playerWidth, playerHeight, slotUUID); }
    }

    @Override public String toString() { return "DTBAdSize(" + width + "x" + height + ", " + slotUUID + ")"; }
}
