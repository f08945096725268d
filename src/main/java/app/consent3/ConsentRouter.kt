/*
 * Declares the consent screen's navigation actions (opening links or pages, switching mode,
 * closing) as a releasable router.
 */
package app.consent3

import app.consent.PageConfig
import navigation.ConsentScreenMode
import navigation.Releasable

internal interface ConsentRouter : Releasable {

    fun openLink(title: String, url: String)

    fun showPage(page: PageConfig)

    fun switchMode(mode: ConsentScreenMode = ConsentScreenMode.DEFAULT)

    fun close()
}
