/*
 * Holds compile-time copies of consent6.R.layout ids, so code picks a layout by the constant's
 * name here instead of the generated resource name; several names share one layout.
 */
package consent6

/** Layout resources of the hand-written bindings, by the names the code uses. */
object LayoutIds {
    const val eb_consent_privacy_settings_fragment: Int = consent6.R.layout.eb_consent_privacy_settings_fragment
    /**
     * PURPOSE_LEARN_MORE and PARTNERS both point to list_toolbar, so editing that layout changes
     * both uses.
     */
    const val PURPOSE_LEARN_MORE: Int = consent6.R.layout.list_toolbar
    const val adPrefsFragment: Int = consent6.R.layout.eb_consent_ad_prefs_fragment
    const val PARTNERS: Int = consent6.R.layout.list_toolbar
    const val CONSENT_BROWSER: Int = consent6.R.layout.eb_consent_browser_fragment
    const val consentRequestFragment: Int = consent6.R.layout.eb_consent_request_fragment
    /**
     * card_text and card_view_text are separate layouts, as are text_only and text_only_item.
     */
    const val card_text: Int = consent6.R.layout.card_text
    const val card_view_text: Int = consent6.R.layout.card_view_text
    const val demo: Int = consent6.R.layout.demo
    const val detailPanel: Int = consent6.R.layout.detail_panel
    const val image_row: Int = consent6.R.layout.image_row
    const val itemDetail: Int = consent6.R.layout.item_detail
    const val linear_row: Int = consent6.R.layout.linear_row
    const val o: Int = consent6.R.layout.toggle_item
    const val q: Int = consent6.R.layout.label_row
    const val s: Int = consent6.R.layout.toggle_list_item
    /**
     * switchRow is switch_row_panel while switch_row is switch_row; the near-identical names pick
     * different layouts.
     */
    const val switchRow: Int = consent6.R.layout.switch_row_panel
    const val switch_form: Int = consent6.R.layout.switch_form
    const val switch_row: Int = consent6.R.layout.switch_row
    const val t: Int = consent6.R.layout.extended_toggle
    const val text_only: Int = consent6.R.layout.text_only
    const val text_only_item: Int = consent6.R.layout.text_only_item
    const val text_view_item: Int = consent6.R.layout.text_view_item
    const val threeText: Int = consent6.R.layout.three_text
    const val twoText: Int = consent6.R.layout.two_text
    const val v: Int = consent6.R.layout.single_text
    const val w: Int = consent6.R.layout.detail_row
}
