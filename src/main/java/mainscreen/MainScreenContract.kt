/*
 * A Creative that can be shown on a main screen view.
 */
package mainscreen

import ads.campaign.Creative

interface MainScreenContract : Creative {
    fun show(view: MainScreenView)
}
