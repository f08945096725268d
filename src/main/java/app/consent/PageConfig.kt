/*
 * Describes each consent page as title, message, button and icon string resources plus links, a
 * url key and a closable flag. The two terms pages are singletons with fixed values, while the ads
 * page is built from a list of parameters that become its links. Callers read the derived flags
 * below instead of checking the nullable resources.
 */
package app.consent

import androidx.annotation.StringRes
import consent6.ConsentStrings

/**
 * Configuration of a consent page.
 */
internal sealed class PageConfig(
    @StringRes val titleRes: Int?,
    @StringRes val messageRes: Int,
    @StringRes val buttonRes: Int?,
    @StringRes val iconRes: Int?,
    val links: Array<String> = emptyArray(),
    val url: String,
    private val closable: Boolean = false
) {

    /**
     * False for both terms pages, which pass a null button resource.
     */
    val hasButton: Boolean
        get() = buttonRes != null

    /**
     * False for the terms options page, which passes a null title.
     */
    val hasTitle: Boolean
        get() = titleRes != null

    /**
     * Exposes the private constructor flag; only the terms options page sets it to true.
     */
    val isClosable: Boolean
        get() = closable

    /**
     * Terms page.
     */
    object TermsPage : PageConfig(
        titleRes = ConsentStrings.termsTitleRes,
        messageRes = ConsentStrings.termsMessageRes,
        buttonRes = null,
        iconRes = ConsentStrings.iconRes,
        links = emptyArray(),
        url = "terms",
        closable = false
    )

    /**
     * Terms options page.
     */
    object TermsOptionsPage : PageConfig(
        titleRes = null,
        messageRes = ConsentStrings.termsOptionsMessageRes,
        buttonRes = null,
        iconRes = null,
        links = emptyArray(),
        url = "terms_options",
        closable = true
    )

    /**
     * The params list is copied into a new links array, and as a data class two pages with equal
     * params compare equal.
     */
    data class ConsentAdsPage(
        val params: List<String> = emptyList()
    ) : PageConfig(
        titleRes = ConsentStrings.adsTitleRes,
        messageRes = ConsentStrings.adsMessageRes,
        buttonRes = ConsentStrings.adsButtonRes,
        iconRes = ConsentStrings.iconRes,
        links = params.toTypedArray(),
        url = "ads",
        closable = false
    )
}
