/*
 * Gives the current ad unit, or null when none is configured.
 */
package app.ads.adunit

import app.config3.AdUnit

interface CurrentAdUnitProvider {
    fun getAdUnit(): AdUnit?
}
