package com.lorrafen.consent2.ui.base

import androidx.lifecycle.ViewModel
import gb.ConsentNavigator

abstract class BaseConsentViewModel<NavigatorT : ConsentNavigator>(
    @JvmField @PublishedApi internal val navigator: NavigatorT
) : ViewModel() {

    /**
     * Starts false, so no navigation runs before the first resume.
     */
    @JvmField
    @PublishedApi
    internal var isNavigatorReady: Boolean = false

    fun onFragmentResumed() {
        this.isNavigatorReady = true
    }

    /**
     * Should be called from a block for `OnBackPressedCallback`
     */
    open fun onBackPressed() {
        withNavigator { it.navigateBack() }
    }

    /**
     * Should be called from listener `setNavigationOnClickListener` of `Toolbar`
     */
    open fun onNavigationClick() {
        withNavigator { it.navigateBack() }
    }

    // region Navigator

    /**
     * Calls [block] if Navigator is ready to navigate.
     *
     * @param setReady Make navigator ready to navigate before get a reference and run litera [block].
     * @param consume If [consume] is `false`, Navigator will be ready to navigate after the calling litera [block].
     */
    protected inline fun withNavigator(
        setReady: Boolean = false,
        consume: Boolean = true,
        block: (NavigatorT) -> Unit,
    ) {
        if (setReady) {
            isNavigatorReady = true
        }
        // With the default consume, the flag drops before block runs, so a second tap before the
        // next resume is ignored.
        if (isNavigatorReady) {
            if (consume) {
                isNavigatorReady = false
            }
            block(navigator)
        }
    }

    // endregion
}
