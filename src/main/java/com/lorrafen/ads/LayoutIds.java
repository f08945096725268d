/*
 * Collects int layout resource ids for the ad screens as static final fields: two odd-named ones
 * filled in by a static initializer and thirty-seven named ones given inline.
 */
package com.lorrafen.ads;

// Layout resource ids used by the Mintegral ad screens.
public final class LayoutIds {
    /**
     * Each blank final must be assigned exactly once in the static block. Because they are not
     * constant variables, their values are fetched when code runs rather than copied into callers
     * at compile time.
     */
    public static final int layoutFirst;
    public static final int layoutSecond;
    /**
     * The inline values climb by one per field in ASCII name order, from 2131624119 here to
     * 2131624155 at the last field, so 37 fields take 37 distinct values. Changing one here does
     * not reach a caller that is already compiled, since that caller holds the copied constant.
     */
    public static final int mbridge_bt_container = 2131624119;
    public static final int mbridge_cm_alertview = 2131624120;
    public static final int mbridge_cm_feedback_notice_layout = 2131624121;
    public static final int mbridge_cm_feedbackview = 2131624122;
    public static final int mbridge_cm_loading_layout = 2131624123;
    public static final int mbridge_more_offer_activity = 2131624124;
    public static final int mbridge_nativex_fullbasescreen = 2131624125;
    public static final int mbridge_nativex_fullscreen_top = 2131624126;
    public static final int mbridge_nativex_mbmediaview = 2131624127;
    public static final int mbridge_nativex_playerview = 2131624128;
    public static final int mbridge_order_layout_item = 2131624129;
    public static final int mbridge_order_layout_list_landscape = 2131624130;
    public static final int mbridge_order_layout_list_portrait = 2131624131;
    public static final int mbridge_playercommon_player_view = 2131624132;
    public static final int mbridge_reward_activity_video_templete = 2131624133;
    public static final int mbridge_reward_activity_video_templete_transparent = 2131624134;
    public static final int mbridge_reward_clickable_cta = 2131624135;
    public static final int mbridge_reward_end_card_layout_landscape = 2131624136;
    public static final int mbridge_reward_end_card_layout_portrait = 2131624137;
    public static final int mbridge_reward_end_card_more_offer_item = 2131624138;
    public static final int mbridge_reward_endcard_h5 = 2131624139;
    public static final int mbridge_reward_endcard_native_half_landscape = 2131624140;
    public static final int mbridge_reward_endcard_native_half_portrait = 2131624141;
    public static final int mbridge_reward_endcard_native_hor = 2131624142;
    public static final int mbridge_reward_endcard_native_land = 2131624143;
    public static final int mbridge_reward_endcard_vast = 2131624144;
    /**
     * The four floor layouts share a prefix and take the adjacent ids 2131624145 to 2131624148.
     * The bottom variant comes one later at 2131624149, because digits sort before letters.
     */
    public static final int mbridge_reward_layer_floor = 2131624145;
    public static final int mbridge_reward_layer_floor_302 = 2131624146;
    public static final int mbridge_reward_layer_floor_802 = 2131624147;
    public static final int mbridge_reward_layer_floor_904 = 2131624148;
    public static final int mbridge_reward_layer_floor_bottom = 2131624149;
    public static final int mbridge_reward_more_offer_view = 2131624150;
    public static final int mbridge_reward_videoend_cover = 2131624151;
    public static final int mbridge_reward_videoview_item = 2131624152;
    public static final int mbridge_reward_view_tag_item = 2131624153;
    public static final int mbridge_same_choice_one_layout_landscape = 2131624154;
    public static final int mbridge_same_choice_one_layout_portrait = 2131624155;

    static {
        // Both sit below the inline range: 2131624032 is 87 less than 2131624119, so no odd-named
        // id equals a named one.
        layoutFirst = 2131624031;
        layoutSecond = 2131624032;
    }
}
