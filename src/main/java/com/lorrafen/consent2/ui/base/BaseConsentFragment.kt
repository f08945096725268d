/*
 * Base for consent screens: it forwards the activity's back press to the view model and reports
 * each resume to it. In the shared view-model base, a resume re-arms the navigator so that the
 * next back or toolbar action can navigate once.
 */
package com.lorrafen.consent2.ui.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.liteapks.activity.addCallback
import com.lorrafen.consent2.R
import com.lorrafen.extensions.ThemeUtils

abstract class BaseConsentFragment<ViewModelT : BaseConsentViewModel<*>> : Fragment {

    constructor() : super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    abstract val viewModel: ViewModelT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            viewModel.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onFragmentResumed()
    }

    /**
     * Reads the consentDarkTheme attribute from the hosting activity's theme, passing false as the
     * default.
     */
    protected fun getDarkTheme(): Boolean {
        val activity = requireActivity()
        return ThemeUtils.getBoolean(activity, R.attr.consentDarkTheme, false)
    }
}
