/*
 * Renders a consent request page from the ViewModel's PageConfig stream and forwards user input
 * back to it. onViewCreated wires fixed listeners and observes state with the view lifecycle, so
 * every new PageConfig triggers renderView, which sets texts, toggles the closable or button-bar
 * layout, places the footer and refreshes the scroll indicators. The scroll listener is attached
 * only between onStart and onStop, keeping the up and down indicators in step with the scroll
 * position while the screen is started.
 */
package app.consent

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import app.base.ui.BaseFragment
import com.lorrafen.extensions.viewBinding
import core.BiasResources
import consent6.LayoutIds
import databinding.EbConsentRequestFragmentBinding
import ui.span.LinkTouchMovementMethod
import ui.span.LinkifiedText
import app.strings.getFragmentHtml
import app.consent.util.setupSystemBars

internal abstract class ConsentRequestFragment : BaseFragment<BaseConsentRequestViewModel>() {

    abstract override val viewModel: BaseConsentRequestViewModel

    private val binding by viewBinding(EbConsentRequestFragmentBinding::bind)

    private fun renderView(state: PageConfig) = binding.apply {
        subtitle.text = state.titleRes?.let(this@ConsentRequestFragment::getString).orEmpty()
        subtitle.isVisible = state.hasTitle

        secondaryButton.text = state.iconRes?.let(this@ConsentRequestFragment::getString).orEmpty()
        secondaryButton.isVisible = !state.isClosable

        // Closable pages show the toolbar; others show the button bar and secondary button, so
        // only one of toolbar and button bar is visible.
        toolbar.isVisible = state.isClosable
        buttonBar.isVisible = !state.isClosable

        // The message HTML is filled with state.links; tapped links go to handleLinkAction with
        // state.url passed as the screen name.
        title.text = LinkifiedText(
            text = this@ConsentRequestFragment.getFragmentHtml(state.messageRes, *state.links),
            clickListener = {
                viewModel.handleLinkAction(it, state.url)
            }
        )

        primaryButton.isVisible = state.hasButton
        primaryButton.text = state.buttonRes?.let(this@ConsentRequestFragment::getString).orEmpty()
        primaryButton.setOnClickListener {
            viewModel.onShown()
        }

        // canScrollVertically needs measured sizes, so the update waits for the next layout when
        // the view is not laid out yet or a layout is pending.
        if (ViewCompat.isLaidOut(scrollContent) && !scrollContent.isLayoutRequested) {
            updateScrollIndicators()
        } else {
            scrollContent.doOnLayout {
                updateScrollIndicators()
            }
        }

        // The footer position depends on the page type
        footer.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // Reads the bias float from resources, resolving references; TermsOptionsPage uses
            // termsOptionsBias, every other page defaultBias.
            val newLayoutBias = TypedValue().run {
                val res: Int = when (state is PageConfig.TermsOptionsPage) {
                    true -> BiasResources.termsOptionsBias
                    false -> BiasResources.defaultBias
                }

                footer.context.resources.getValue(res, this, true)
                float
            }
            verticalBias = newLayoutBias
        }
    }

    private val scrollListener = NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
        updateScrollIndicators()
    }

    private fun updateScrollIndicators() {
        val canScrollUp = binding.scrollView.canScrollVertically(-1)
        val canScrollDown = binding.scrollView.canScrollVertically(1)

        binding.scrollIndicatorUp.isVisible = canScrollUp
        binding.scrollIndicatorDown.isVisible = canScrollDown
        // The extra bottom space shows whenever content overflows in either direction.
        binding.scrollContentBottomExtraSpace.isVisible = canScrollUp || canScrollDown
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.consentRequestFragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().setupSystemBars()
    }

    override fun onStart() {
        super.onStart()
        binding.scrollView.setOnScrollChangeListener(scrollListener)
    }

    override fun onStop() {
        binding.scrollView.stopNestedScroll()
        // Detaching the listener stops indicator updates while stopped; onStart attaches it again.
        binding.scrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().setupSystemBars()
        binding.apply {
            secondaryButton.setOnClickListener {
                viewModel.refreshContent()
            }
            toolbar.setNavigationOnClickListener { viewModel.navigateUp() }
            // The title is not saved with instance state; it is rebuilt from the observed
            // PageConfig.
            title.isSaveEnabled = false
            // Needed so the clickable spans in LinkifiedText receive touches.
            title.movementMethod = LinkTouchMovementMethod.getInstance()
        }

        viewModel.state.observe(viewLifecycleOwner) { renderView(it) }
    }
}
