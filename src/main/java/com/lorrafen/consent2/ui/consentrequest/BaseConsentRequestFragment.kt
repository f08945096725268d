/*
 * Shows a consent request screen and forwards its clicks to the view model. The layout is inflated
 * in onCreateView and filled once in onViewCreated from the view model's page. That page decides
 * which texts appear, whether the toolbar or the bottom button bar is shown, and how the popup is
 * placed vertically. A scroll listener is active only between onStart and onStop. It keeps the up
 * and down scroll indicators matched to how far the content can still scroll.
 */
package com.lorrafen.consent2.ui.consentrequest

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.lorrafen.consent2.R
import com.lorrafen.consent2.databinding.EbConsentRequestFragmentBinding
import com.lorrafen.consent2.ui.base.BaseConsentFragment
import com.lorrafen.extensions.viewBinding
import spans.ClickableLinkMovementMethod
import spans.LinkSpannedText
import systemui.hideSystemUi

/**
 * Base implementation for consent request views
 */
internal abstract class BaseConsentRequestFragment :
    BaseConsentFragment<BaseConsentRequestViewModel>() {

    abstract override val viewModel: BaseConsentRequestViewModel

    /**
     * The viewBinding delegate builds this with BindingFactory, which binds the view already
     * inflated in onCreateView.
     */
    private val binding by viewBinding(BindingFactory)

    /**
     * Ignores the scroll offsets it is given and recomputes both indicators from the scroll view's
     * current state.
     */
    private val scrollListener = NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
        updateScrollIndicators()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.eb_consent_request_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the system UI is hidden again after returning to this screen.
        requireActivity().hideSystemUi()
    }

    override fun onStart() {
        super.onStart()
        binding.scroll.setOnScrollChangeListener(scrollListener)
    }

    override fun onStop() {
        binding.scroll.stopNestedScroll()
        // This removes the listener added in onStart, so no indicator updates happen while
        // stopped. The cast to the nullable NestedScrollView listener type picks
        // NestedScrollView's overload over View's.
        binding.scroll.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().hideSystemUi()

        binding.positiveAction.setOnClickListener {
            viewModel.positiveActionClicked()
        }

        binding.toolbar.setNavigationOnClickListener { viewModel.onNavigationClick() }

        binding.message.apply {
            // The spanned message is not restored from saved state, because renderView always
            // rebuilds it with live click callbacks.
            isSaveEnabled = false
            movementMethod = ClickableLinkMovementMethod.getInstance()
        }

        renderView(viewModel.page)
    }

    /**
     * The toolbar and the bottom controls exclude each other. When isToolbarVisible is true, the
     * toolbar shows and positiveAction and buttonBar are hidden. A null title or message-action
     * resource gives empty text.
     */
    private fun renderView(page: ConsentRequestPage) {
        with(binding) {
            with(this.title) {
                text = page.titleResId?.let(::getString) ?: ""
                isVisible = page.isTitleVisible
            }
            with(this.positiveAction) {
                text = getString(page.positiveActionResId)
                isVisible = !page.isToolbarVisible
            }
            with(this.toolbar) {
                isVisible = page.isToolbarVisible
            }
            with(this.buttonBar) {
                isVisible = !page.isToolbarVisible
            }
            with(this.message) {
                // Each link in the message text passes its action string to the view model, which
                // parses it in actionClicked.
                text = LinkSpannedText(getText(page.messageResId)) { action ->
                    viewModel.actionClicked(action)
                }
            }
            with(this.messageAction) {
                isVisible = page.isMessageActionVisible
                text = page.messageActionResId?.let(::getString) ?: ""
                setOnClickListener { viewModel.messageActionClicked() }
            }

            with(this.scrollContent) {
                // If layout is finished and none is pending, the scroll extents are valid now.
                // Otherwise a listener waits for the next layout and removes itself first, so it
                // runs only once.
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                    updateScrollIndicators()
                } else {
                    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            v!!.removeOnLayoutChangeListener(this)
                            updateScrollIndicators()
                        }
                    })
                }
            }

            with(this.popupContent) {
                // The vertical bias comes from a dimen resource read as a float through
                // TypedValue. The Options page uses its own bias value.
                val params = layoutParams as ConstraintLayout.LayoutParams
                val typedValue = TypedValue()
                context.resources.getValue(
                    if (page is ConsentRequestPage.Options) {
                        R.dimen.eb_consent_options_vertical_bias
                    } else {
                        R.dimen.eb_consent_vertical_bias
                    },
                    typedValue, true
                )
                params.verticalBias = typedValue.float
                setLayoutParams(params)
            }
        }
    }

    /**
     * canScrollVertically(-1) is true when content is hidden above. At the top of long content, up
     * is false and down is true, so only the down indicator shows. The extra bottom space shows
     * whenever content overflows in either direction.
     */
    private fun updateScrollIndicators() {
        val scrollUp = binding.scroll.canScrollVertically(-1)
        val scrollDown = binding.scroll.canScrollVertically(1)
        binding.scrollIndicatorUp.isVisible = scrollUp
        binding.scrollIndicatorDown.isVisible = scrollDown
        binding.scrollContentBottomExtraSpace.isVisible = scrollUp || scrollDown
    }

    /**
     * A single stateless function object used to create the generated binding from the fragment's
     * root view.
     */
    private object BindingFactory : (View) -> EbConsentRequestFragmentBinding {
        override fun invoke(view: View): EbConsentRequestFragmentBinding {
            return EbConsentRequestFragmentBinding.bind(view)
        }
    }
}
