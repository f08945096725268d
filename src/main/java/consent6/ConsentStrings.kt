package consent6

/**
 * String resources of the consent screens, by the names the code uses.
 */
object ConsentStrings {
    const val partnersTitle: Int = R.string.eb_consent_partners_title
    const val CONNECTION_ERROR: Int = R.string.eb_consent_connection_error
    const val DISABLED: Int = R.string.eb_consent_disabled
    const val ENABLED: Int = R.string.eb_consent_enabled
    const val ErrorMessage: Int = R.string.eb_consent_error_message
    const val ErrorTitle: Int = R.string.eb_consent_error_title
    const val GENERIC_ERROR: Int = R.string.eb_consent_generic_error
    const val PrivacySettingsTitle: Int = R.string.eb_consent_privacy_settings_title
    const val TEXT_DEFAULT: Int = R.string.eb_consent_text_default
    const val TEXT_LIMITED: Int = R.string.eb_consent_text_limited
    const val adjust_description: Int = R.string.eb_consent_adjust_description
    const val adjust_title: Int = R.string.eb_consent_adjust_title
    const val admob_description: Int = R.string.eb_consent_admob_description
    const val admob_title: Int = R.string.eb_consent_admob_title
    const val adsButtonRes: Int = R.string.eb_consent_ads_button_res
    const val adsMessageRes: Int = R.string.eb_consent_ads_message_res
    const val adsTitleRes: Int = R.string.eb_consent_ads_title_res
    const val agapPartnersDescription: Int = R.string.eb_consent_agap_partners_description
    const val agapPartnersTitle: Int = R.string.eb_consent_agap_partners_title
    const val agapPolicy: Int = R.string.eb_consent_agap_policy
    const val analyticsDescription: Int = R.string.eb_consent_analytics_description
    const val analyticsTitle: Int = R.string.eb_consent_analytics_title
    const val applovin_description: Int = R.string.eb_consent_applovin_description
    const val applovin_title: Int = R.string.eb_consent_applovin_title
    const val checkboxTitle: Int = R.string.eb_consent_checkbox_title
    const val clearDataMessage: Int = R.string.eb_consent_clear_data_message
    const val clearDataNegative: Int = R.string.eb_consent_clear_data_negative
    const val clearDataPositive: Int = R.string.eb_consent_clear_data_positive
    const val clearDataTitle: Int = R.string.eb_consent_clear_data_title
    const val disableMessage: Int = R.string.eb_consent_disable_message
    const val disableTitle: Int = R.string.eb_consent_disable_title
    const val ets_description: Int = R.string.eb_consent_ets_description
    const val ets_title: Int = R.string.eb_consent_ets_title
    const val facebook_description: Int = R.string.eb_consent_facebook_description
    const val facebook_title: Int = R.string.eb_consent_facebook_title
    const val featureVendorsHeader: Int = R.string.eb_consent_feature_vendors_header
    const val firebase_description: Int = R.string.eb_consent_firebase_description
    const val firebase_title: Int = R.string.eb_consent_firebase_title
    const val google_ad_manager_description: Int = R.string.eb_consent_google_ad_manager_description
    const val google_ad_manager_title: Int = R.string.eb_consent_google_ad_manager_title
    const val iabDescriptionId: Int = R.string.eb_consent_iab_description_id
    const val iabTitleId: Int = R.string.eb_consent_iab_title_id
    const val iconRes: Int = R.string.eb_consent_icon_res
    const val illustrationsHeader: Int = R.string.eb_consent_illustrations_header
    const val ironsource_description: Int = R.string.eb_consent_ironsource_description
    const val ironsource_title: Int = R.string.eb_consent_ironsource_title
    const val legIntClaim: Int = R.string.eb_consent_leg_int_claim
    const val legIntVendorsHeader: Int = R.string.eb_consent_leg_int_vendors_header
    const val mintegral_description: Int = R.string.eb_consent_mintegral_description
    const val mintegral_title: Int = R.string.eb_consent_mintegral_title
    const val okButton: Int = R.string.eb_consent_ok_button
    const val otherPartnersDescription: Int = R.string.eb_consent_other_partners_description
    const val otherPartnersTitle: Int = R.string.eb_consent_other_partners_title
    const val privacyPolicy: Int = R.string.eb_consent_privacy_policy
    const val purposeVendorsHeader: Int = R.string.eb_consent_purpose_vendors_header
    const val resetMessage: Int = R.string.eb_consent_reset_message
    const val resetTitle: Int = R.string.eb_consent_reset_title
    const val specialPurposeVendorsHeader: Int = R.string.eb_consent_special_purpose_vendors_header
    const val storageDuration: Int = R.string.eb_consent_storage_duration
    const val termsMessageRes: Int = R.string.eb_consent_terms_message_res
    const val termsOptionsMessageRes: Int = R.string.eb_consent_terms_options_message_res
    const val termsTitleRes: Int = R.string.eb_consent_terms_title_res
    const val textForFalse: Int = R.string.eb_consent_text_for_false
    const val textForTrue: Int = R.string.eb_consent_text_for_true
    const val tiktok_description: Int = R.string.eb_consent_tiktok_description
    const val tiktok_title: Int = R.string.eb_consent_tiktok_title
    const val toolbarTitle: Int = R.string.eb_consent_toolbar_title
    const val unity_description: Int = R.string.eb_consent_unity_description
    const val unity_title: Int = R.string.eb_consent_unity_title
    const val vungle_description: Int = R.string.eb_consent_vungle_description
    const val vungle_title: Int = R.string.eb_consent_vungle_title
}
