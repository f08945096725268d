/*
 * Lists int view resource ids for the ad layouts as static final fields: five odd-named blank
 * finals set in a static initializer, followed by 154 named fields initialized inline. The named
 * values form one unbroken run in ASCII order of name, each one more than the field before it. The
 * class computes nothing; it only holds these constants.
 */
package com.lorrafen.ads;

// View resource ids used by the Mintegral ad layouts.
public final class ViewIds {
    /**
     * These are assigned only in the static block, so they are not constant variables: readers get
     * them at run time, and the first read runs that block. Removing an assignment there is a
     * compile error, because a blank final must be definitely assigned.
     */
    public static final int idFirst;
    public static final int idSecond;
    public static final int idThird;
    public static final int idFourth;
    public static final int idFifth;
    /**
     * First of the inline run, at 2131428063. Every later field is this value plus its distance in
     * fields; for example, mbridge_iv_close, 33 fields down, is 2131428096.
     */
    public static final int mbridge_animation_click_view = 2131428063;
    public static final int mbridge_bottom_finger_bg = 2131428064;
    public static final int mbridge_bottom_icon_iv = 2131428065;
    public static final int mbridge_bottom_item_rl = 2131428066;
    public static final int mbridge_bottom_iv = 2131428067;
    public static final int mbridge_bottom_play_bg = 2131428068;
    public static final int mbridge_bottom_ration = 2131428069;
    public static final int mbridge_bottom_title_tv = 2131428070;
    /**
     * The same name exists in LayoutIds with the value 2131624119, so the class a name is read
     * from decides which id is used.
     */
    public static final int mbridge_bt_container = 2131428071;
    public static final int mbridge_bt_container_root = 2131428072;
    public static final int mbridge_center_view = 2131428073;
    public static final int mbridge_choice_frl = 2131428074;
    public static final int mbridge_choice_one_countdown_tv = 2131428075;
    public static final int mbridge_cta_layout = 2131428076;
    public static final int mbridge_ec_layout_center = 2131428077;
    public static final int mbridge_ec_layout_top = 2131428078;
    /**
     * The full_ fields run from 2131428079 to 2131428091: thirteen fields on thirteen adjacent
     * values.
     */
    public static final int mbridge_full_animation_content = 2131428079;
    public static final int mbridge_full_animation_player = 2131428080;
    public static final int mbridge_full_iv_close = 2131428081;
    public static final int mbridge_full_pb_loading = 2131428082;
    public static final int mbridge_full_player_parent = 2131428083;
    public static final int mbridge_full_rl_close = 2131428084;
    public static final int mbridge_full_rl_playcontainer = 2131428085;
    public static final int mbridge_full_tv_display_content = 2131428086;
    public static final int mbridge_full_tv_display_description = 2131428087;
    public static final int mbridge_full_tv_display_icon = 2131428088;
    public static final int mbridge_full_tv_display_title = 2131428089;
    public static final int mbridge_full_tv_feeds_star = 2131428090;
    public static final int mbridge_full_tv_install = 2131428091;
    public static final int mbridge_interstitial_pb = 2131428092;
    /**
     * mbridge_iv_adbanner and mbridge_iv_adbanner_bg are adjacent, at 2131428093 and 2131428094,
     * because here a name sorts directly before its own suffixed forms when no other name falls
     * between.
     */
    public static final int mbridge_iv_adbanner = 2131428093;
    public static final int mbridge_iv_adbanner_bg = 2131428094;
    public static final int mbridge_iv_appicon = 2131428095;
    public static final int mbridge_iv_close = 2131428096;
    public static final int mbridge_iv_flag = 2131428097;
    public static final int mbridge_iv_icon = 2131428098;
    public static final int mbridge_iv_iconbg = 2131428099;
    public static final int mbridge_iv_link = 2131428100;
    public static final int mbridge_iv_logo = 2131428101;
    public static final int mbridge_iv_pause = 2131428102;
    public static final int mbridge_iv_play = 2131428103;
    public static final int mbridge_iv_playend_pic = 2131428104;
    public static final int mbridge_iv_sound = 2131428105;
    public static final int mbridge_iv_sound_animation = 2131428106;
    public static final int mbridge_iv_vastclose = 2131428107;
    public static final int mbridge_iv_vastok = 2131428108;
    public static final int mbridge_layout_bottomLayout = 2131428109;
    public static final int mbridge_ll_loading = 2131428110;
    public static final int mbridge_ll_playerview_container = 2131428111;
    /**
     * The lv_ fields take 2131428112 to 2131428121, ten values. mbridge_lv_iv and its three
     * suffixed variants sit together because the shorter prefix sorts first.
     */
    public static final int mbridge_lv_desc_tv = 2131428112;
    public static final int mbridge_lv_icon_iv = 2131428113;
    public static final int mbridge_lv_item_rl = 2131428114;
    public static final int mbridge_lv_iv = 2131428115;
    public static final int mbridge_lv_iv_bg = 2131428116;
    public static final int mbridge_lv_iv_burl = 2131428117;
    public static final int mbridge_lv_iv_cover = 2131428118;
    public static final int mbridge_lv_sv_starlevel = 2131428119;
    public static final int mbridge_lv_title_tv = 2131428120;
    public static final int mbridge_lv_tv_install = 2131428121;
    public static final int mbridge_more_offer_ll_item = 2131428122;
    public static final int mbridge_moreoffer_hls = 2131428123;
    public static final int mbridge_my_big_img = 2131428124;
    /**
     * In this stretch native_ sorts before nativex_ because '_' is below 'x' in ASCII, so
     * mbridge_nativex_webview_layout follows mbridge_native_rl_root at 2131428133.
     */
    public static final int mbridge_native_ec_controller = 2131428125;
    public static final int mbridge_native_ec_layer_layout = 2131428126;
    public static final int mbridge_native_ec_layout = 2131428127;
    public static final int mbridge_native_endcard_feed_btn = 2131428128;
    public static final int mbridge_native_order_camp_controller = 2131428129;
    public static final int mbridge_native_order_camp_feed_btn = 2131428130;
    public static final int mbridge_native_pb = 2131428131;
    public static final int mbridge_native_rl_root = 2131428132;
    public static final int mbridge_nativex_webview_layout = 2131428133;
    public static final int mbridge_nativex_webview_layout_webview = 2131428134;
    /**
     * The order_ fields run from 2131428135 to 2131428138. order_view_h_lv precedes
     * order_view_iv_close because 'h' is below 'i'.
     */
    public static final int mbridge_order_view_h_lv = 2131428135;
    public static final int mbridge_order_view_iv_close = 2131428136;
    public static final int mbridge_order_view_lv = 2131428137;
    public static final int mbridge_order_viewed_tv = 2131428138;
    public static final int mbridge_playercommon_ll_loading = 2131428139;
    public static final int mbridge_playercommon_ll_sur_container = 2131428140;
    public static final int mbridge_playercommon_rl_root = 2131428141;
    /**
     * mbridge_progress, mbridge_progressBar and mbridge_progressBar1 hold 2131428142 to
     * 2131428144, each name being a prefix of the next.
     */
    public static final int mbridge_progress = 2131428142;
    public static final int mbridge_progressBar = 2131428143;
    public static final int mbridge_progressBar1 = 2131428144;
    /**
     * The reward_ fields are seventeen in a row, from 2131428145 to 2131428161.
     */
    public static final int mbridge_reward_bottom_widget = 2131428145;
    public static final int mbridge_reward_choice_one_like_iv = 2131428146;
    public static final int mbridge_reward_click_tv = 2131428147;
    public static final int mbridge_reward_cta_layout = 2131428148;
    public static final int mbridge_reward_desc_tv = 2131428149;
    public static final int mbridge_reward_end_card_item_iv = 2131428150;
    public static final int mbridge_reward_end_card_item_title_tv = 2131428151;
    public static final int mbridge_reward_end_card_like_tv = 2131428152;
    public static final int mbridge_reward_end_card_more_offer_rl = 2131428153;
    public static final int mbridge_reward_end_card_offer_title_rl = 2131428154;
    public static final int mbridge_reward_icon_riv = 2131428155;
    public static final int mbridge_reward_logo_iv = 2131428156;
    public static final int mbridge_reward_popview = 2131428157;
    public static final int mbridge_reward_root_container = 2131428158;
    public static final int mbridge_reward_segment_progressbar = 2131428159;
    public static final int mbridge_reward_stars_mllv = 2131428160;
    public static final int mbridge_reward_title_tv = 2131428161;
    public static final int mbridge_rl_content = 2131428162;
    public static final int mbridge_rl_mediaview_root = 2131428163;
    public static final int mbridge_rl_playing_close = 2131428164;
    public static final int mbridge_sound_switch = 2131428165;
    public static final int mbridge_sv_starlevel = 2131428166;
    public static final int mbridge_tag_icon = 2131428167;
    public static final int mbridge_tag_title = 2131428168;
    public static final int mbridge_temp_container = 2131428169;
    /**
     * mbridge_textView comes before mbridge_text_layout because 'V' (0x56) sorts before '_' (0x5F)
     * in ASCII; the run keeps that byte order, not a case-folded one.
     */
    public static final int mbridge_textView = 2131428170;
    public static final int mbridge_text_layout = 2131428171;
    public static final int mbridge_textureview = 2131428172;
    public static final int mbridge_title_layout = 2131428173;
    /**
     * The top_ fields repeat the seven bottom_ suffixes plus top_control, so top_ has eight
     * values, from 2131428174 to 2131428181.
     */
    public static final int mbridge_top_control = 2131428174;
    public static final int mbridge_top_finger_bg = 2131428175;
    public static final int mbridge_top_icon_iv = 2131428176;
    public static final int mbridge_top_item_rl = 2131428177;
    public static final int mbridge_top_iv = 2131428178;
    public static final int mbridge_top_play_bg = 2131428179;
    public static final int mbridge_top_ration = 2131428180;
    public static final int mbridge_top_title_tv = 2131428181;
    /**
     * The tv_ fields are twelve in a row, from 2131428182 to 2131428193.
     */
    public static final int mbridge_tv_appdesc = 2131428182;
    public static final int mbridge_tv_apptitle = 2131428183;
    public static final int mbridge_tv_count = 2131428184;
    public static final int mbridge_tv_cta = 2131428185;
    public static final int mbridge_tv_desc = 2131428186;
    public static final int mbridge_tv_install = 2131428187;
    public static final int mbridge_tv_number = 2131428188;
    public static final int mbridge_tv_number_layout = 2131428189;
    public static final int mbridge_tv_reward_status = 2131428190;
    public static final int mbridge_tv_title = 2131428191;
    public static final int mbridge_tv_vasttag = 2131428192;
    public static final int mbridge_tv_vasttitle = 2131428193;
    public static final int mbridge_vec_btn = 2131428194;
    public static final int mbridge_vec_iv_close = 2131428195;
    public static final int mbridge_vec_iv_icon = 2131428196;
    public static final int mbridge_vec_tv_desc = 2131428197;
    public static final int mbridge_vec_tv_title = 2131428198;
    public static final int mbridge_vfpv = 2131428199;
    public static final int mbridge_vfpv_fl = 2131428200;
    /**
     * The six alertview fields, 2131428201 to 2131428206, are view ids, while AlertViewDimens
     * holds dimension ids under similar names; the two sets of numbers do not overlap.
     */
    public static final int mbridge_video_common_alertview_cancel_button = 2131428201;
    public static final int mbridge_video_common_alertview_confirm_button = 2131428202;
    public static final int mbridge_video_common_alertview_contentview = 2131428203;
    public static final int mbridge_video_common_alertview_contentview_scrollview = 2131428204;
    public static final int mbridge_video_common_alertview_private_action_button = 2131428205;
    public static final int mbridge_video_common_alertview_titleview = 2131428206;
    public static final int mbridge_video_progress_bar = 2131428207;
    public static final int mbridge_video_templete_container = 2131428208;
    public static final int mbridge_video_templete_progressbar = 2131428209;
    public static final int mbridge_video_templete_videoview = 2131428210;
    public static final int mbridge_video_templete_webview_parent = 2131428211;
    public static final int mbridge_videoview_bg = 2131428212;
    public static final int mbridge_view_cover = 2131428213;
    public static final int mbridge_viewgroup_ctaroot = 2131428214;
    /**
     * Last of the run: 2131428216 minus 2131428063 is 153, so the named fields number 154.
     */
    public static final int mbridge_windwv_close = 2131428215;
    public static final int mbridge_windwv_content_rl = 2131428216;

    static {
        // All five fall below the inline run: 2131427798 is 265 less than 2131428063, so none of
        // them equals a named field. The values are not consecutive, stepping 1, 2, 2, 1, and
        // nothing in this class depends on the order of the assignments.
        idFirst = 2131427792;
        idSecond = 2131427793;
        idThird = 2131427795;
        idFourth = 2131427797;
        idFifth = 2131427798;
    }
}
