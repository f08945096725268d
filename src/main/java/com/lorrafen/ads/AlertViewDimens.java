/*
 * Groups int dimension resource ids as static final fields: five odd-named ones set in a static
 * initializer, and eleven alert-view ones given inline.
 */
package com.lorrafen.ads;

// Dimension resource ids used by the Mintegral alert view.
public final class AlertViewDimens {
    /**
     * These five are blank finals, assigned once in the static block below. So they are not
     * compile-time constants: callers read them at run time, and the first read triggers class
     * initialization.
     */
    public static final int dimenFirst;
    public static final int dimenSecond;
    public static final int dimenThird;
    public static final int dimenFourth;
    public static final int dimenFifth;
    /**
     * Fields initialized inline are constant variables that javac copies into callers. The eleven
     * values run from 2131165863 to 2131165873, one apart in name order.
     */
    public static final int mbridge_video_common_alertview_bg_padding = 2131165863;
    public static final int mbridge_video_common_alertview_button_height = 2131165864;
    public static final int mbridge_video_common_alertview_button_margintop = 2131165865;
    public static final int mbridge_video_common_alertview_button_radius = 2131165866;
    public static final int mbridge_video_common_alertview_button_textsize = 2131165867;
    public static final int mbridge_video_common_alertview_button_width = 2131165868;
    public static final int mbridge_video_common_alertview_content_margintop = 2131165869;
    public static final int mbridge_video_common_alertview_content_size = 2131165870;
    public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131165871;
    public static final int mbridge_video_common_alertview_contentview_minwidth = 2131165872;
    public static final int mbridge_video_common_alertview_title_size = 2131165873;

    static {
        dimenFirst = 2131165399;
        dimenSecond = 2131165400;
        dimenThird = 2131165404;
        dimenFourth = 2131165408;
        dimenFifth = 2131165410;
    }
}
