package com.lorrafen.consent2.ui.base.navigation

import androidx.annotation.StringRes
import consent.ConsentModule
import consent6.R

sealed class LinkAction {

    /**
     * Derived from the runtime class name, so renaming an object changes the link text it answers
     * to; for example, open_tcf_url yields "open_tcf_url".
     */
    val action: String
        get() = this::class.java.simpleName

    /**
     * Each object pairs a fixed address with titleResId, the string resource used as the title
     * shown with that page.
     */
    sealed class UrlAction(@StringRes val titleResId: Int, val url: String) : LinkAction() {
        object open_terms_url :
            UrlAction(R.string.consent2_dialog_terms_title, "https://studio.example/terms.no-nav")

        object open_privacy_url : UrlAction(
            R.string.consent2_dialog_privacy_title,
            "https://studio.example/privacy.no-nav"
        )

        object open_ads_privacy_url : UrlAction(
            R.string.consent2_dialog_privacy_title,
            "https://studio.example/privacy.no-nav#appendix_a"
        )

        object open_opt_out_privacy_url : UrlAction(
            R.string.consent2_dialog_privacy_title,
            "https://studio.example/privacy.no-nav#targeted_ad"
        )

        object open_tcf_url : UrlAction(
            R.string.consent2_dialog_tcf_title, "https://iabeurope.eu/tcf-2-0/"
        )

        object open_agap_policy : UrlAction(
            R.string.consent2_dialog_privacy_title, "https://policies.google.com/technologies/cookies?hl=en-US"
        )
    }

    sealed class ScreenAction : LinkAction() {
        object open_leg_int : ScreenAction()
        object open_option_screen : ScreenAction()
    }

    companion object {

        private const val actionScheme = "action://"

        /**
         * Map action from text using action scheme.
         */
        operator fun invoke(action: String?): LinkAction? {
            return when (action?.replace(actionScheme, "")) {
                UrlAction.open_terms_url.action -> UrlAction.open_terms_url
                UrlAction.open_privacy_url.action -> UrlAction.open_privacy_url
                UrlAction.open_ads_privacy_url.action -> UrlAction.open_ads_privacy_url
                UrlAction.open_opt_out_privacy_url.action -> UrlAction.open_opt_out_privacy_url
                UrlAction.open_tcf_url.action -> UrlAction.open_tcf_url
                UrlAction.open_agap_policy.action -> UrlAction.open_agap_policy
                ScreenAction.open_leg_int.action -> ScreenAction.open_leg_int
                ScreenAction.open_option_screen.action -> ScreenAction.open_option_screen
                else -> {
                    ConsentModule.instance.logConfig("[LinkAction] action=$action should be implemented")
                    null
                }
            }
        }

        /**
         * Map action from text using url.
         */
        fun fromUrl(url: String?): UrlAction? {
            // Comparison is exact and case-sensitive against the stored addresses, so a URL with
            // an extra query or a different fragment returns null.
            return when (url) {
                null -> null
                UrlAction.open_privacy_url.url -> UrlAction.open_privacy_url
                UrlAction.open_terms_url.url -> UrlAction.open_terms_url
                UrlAction.open_ads_privacy_url.url -> UrlAction.open_ads_privacy_url
                UrlAction.open_opt_out_privacy_url.url -> UrlAction.open_opt_out_privacy_url
                UrlAction.open_tcf_url.url -> UrlAction.open_tcf_url
                else -> null
            }
        }
    }
}
