/*
 * Renders whichever ConsentPage the view model's consentPage emits into one shared layout,
 * redrawing texts, visibility, popup bias and scroll indicators on each emission. Button clicks,
 * message links and back presses go to the view model. Every page change after the first render is
 * animated. The scroll listener that refreshes the indicators is attached only between onStart and
 * onStop.
 */
package com.lorrafen.consent2.ui.consentrequest

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.lorrafen.consent2.R
import com.lorrafen.consent2.databinding.EbConsentRequestFragmentBinding
import com.lorrafen.consent2.ui.base.BaseConsentFragment
import com.lorrafen.extensions.inflate
import com.lorrafen.extensions.viewBinding
import ab.ActivityHelper
import ab.LinkHelper
import ta.BackPressListener

/**
 * Fragment that renders Consent UI.
 */
internal class ConsentRequestFragment(
   private val viewModelFactoryProducer: (Fragment) -> ViewModelProvider.Factory
) : BaseConsentFragment<ConsentRequestViewModel>(), BackPressListener {

   private val binding: EbConsentRequestFragmentBinding by viewBinding(EbConsentRequestFragmentBinding::bind)

   /**
    * The view model lives in this fragment's own store, so it is scoped to the fragment; its
    * factory comes from the constructor lambda, given this fragment.
    */
   override val viewModel: ConsentRequestViewModel by createViewModelLazy(
      viewModelClass = ConsentRequestViewModel::class,
      storeProducer = { viewModelStore },
      factoryProducer = { viewModelFactoryProducer(this) }
   )

   private val scrollListener = NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
      updateScrollIndicators()
   }

   /**
    * Cleared by the first renderView call, so the initial page shows without animation. It belongs
    * to the fragment, not the view, so it is not reset when the view is recreated.
    */
   private var firstRender = true

   //region Rendering

   private fun animatePageTransition(page: ConsentPage) {
      val context = requireContext()

      // Main and Ads pages share the same transition animation.
      val animationRes = when (page) {
         is ConsentPage.Main -> R.anim.a
         is ConsentPage.Ads -> R.anim.a
         is ConsentPage.Details -> R.anim.b
      }

      // One Animation instance runs on all three views so they move together.
      val animation = AnimationUtils.loadAnimation(context, animationRes)
      binding.content.message.startAnimation(animation)
      binding.content.scrollContent.startAnimation(animation)
      binding.content.messageAction.startAnimation(animation)
   }

   /**
    * Draws UI depending on [page].
    */
   private fun renderView(page: ConsentPage) {
      //Title
      binding.content.title.apply {
         text = page.titleRes?.let { getString(it) } ?: ""
         isVisible = page.isTitleVisible
      }

      // Buttons
      binding.content.positiveAction.apply {
         text = getString(page.positiveActionRes)
         // Pages using the navigation bar hide the positive button and button bar; other pages
         // hide the navigation bar.
         isVisible = !page.usesNavigationBar
      }

      binding.content.navigationBar.apply {
         isVisible = page.usesNavigationBar
      }

      binding.content.buttonBar.apply {
         isVisible = !page.usesNavigationBar
      }

      // Message
      binding.content.message.apply {
         // The SpannableStringBuilder keeps any styled spans from the resource text, and each
         // tapped link is passed to the view model.
         text = SpannableStringBuilder(getText(page.messageRes))
         LinkHelper.setLinkClickListener(this) { link ->
            viewModel.actionClicked(link)
         }
      }

      binding.content.messageAction.apply {
         visibility = if (page.isMessageActionVisible) View.VISIBLE else View.GONE
         text = page.messageActionRes?.let { getString(it) } ?: ""
         setOnClickListener {
            viewModel.messageActionClicked()
         }
      }

      //Scroll
      val scrollChild = binding.content.scrollContent
      // Before a layout pass, canScrollVertically reflects stale sizes, so the update waits for
      // the next layout change through a one-shot listener that removes itself.
      if (!ViewCompat.isLaidOut(scrollChild) || scrollChild.isLayoutRequested) {
         object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
               v: View,
               left: Int,
               top: Int,
               right: Int,
               bottom: Int,
               oldLeft: Int,
               oldTop: Int,
               oldRight: Int,
               oldBottom: Int
            ) {
               v.removeOnLayoutChangeListener(this)
               updateScrollIndicators()
            }
         }.also { scrollChild.addOnLayoutChangeListener(it) }
      } else {
         updateScrollIndicators()
      }

      // Popup centering
      binding.content.popupContent.apply {
         layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
            // The bias is read as a float from a dimen resource: R.dimen.b for Main, R.dimen.a for
            // other pages.
            verticalBias = TypedValue().let {
               resources.getValue(
                  if (page is ConsentPage.Main) R.dimen.b else R.dimen.a,
                  it,
                  true
               )
               it.float
            }
         }
      }

      if (firstRender) {
         firstRender = false
      } else {
         animatePageTransition(page)
      }
   }

   private fun updateScrollIndicators() {
      with(binding.content) {
         // -1 checks upward scrolling and 1 downward. Content shorter than the viewport hides both
         // indicators and the extra bottom space.
         val canScrollUp = scroll.canScrollVertically(-1)
         val canScrollDown = scroll.canScrollVertically(1)

         scrollIndicatorUp.isVisible = canScrollUp
         scrollIndicatorDown.isVisible = canScrollDown
         scrollContentBottomExtraSpace.isVisible = canScrollUp || canScrollDown
      }
   }

   //endregion

   //region Fragment lifecycle

   override fun onBackPressed() {
      viewModel.onBackPressed()
   }

   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View {
      // Inflating through a ContextThemeWrapper resolves the layout's attributes against
      // R.style.a.
      return ContextThemeWrapper(context, R.style.a).inflate(R.layout.z)
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      ActivityHelper.setup(requireActivity())

      //Click listeners
      binding.content.positiveAction.setOnClickListener {
         viewModel.positiveActionClicked()
      }
      binding.content.backButton.setOnClickListener {
         viewModel.onBackPressed()
      }

      // Text
      binding.content.message.apply {
         // State saving is off, so the message text is not restored from saved state; renderView
         // sets it from the page, and LinkMovementMethod makes its links clickable.
         isSaveEnabled = false
         movementMethod = LinkMovementMethod.getInstance()
      }
      // Tied to viewLifecycleOwner, so renders stop once the view is destroyed.
      viewModel.consentPage.observe(viewLifecycleOwner) {
         renderView(it)
      }
   }

   override fun onResume() {
      super.onResume()

      ActivityHelper.setup(requireActivity())
   }

   override fun onStart() {
      super.onStart()

      binding.content.scroll.setOnScrollChangeListener(scrollListener)
   }

   override fun onStop() {
      binding.content.scroll.stopNestedScroll()
      // The cast picks NestedScrollView's overload, since a bare null would be ambiguous with
      // View's own setOnScrollChangeListener.
      binding.content.scroll.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
      super.onStop()
   }

   //endregion
}
