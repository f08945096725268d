package core

import com.lorrafen.consent2.R

/** Float dimens placing the consent page's content vertically. */
object BiasResources {
    val defaultBias: Int = R.dimen.eb_consent_vertical_bias
    val termsOptionsBias: Int = R.dimen.eb_consent_options_vertical_bias
}
