package app.base.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.activity.addCallback

@Suppress("UnnecessaryAbstractClass")
abstract class BaseFragment<ViewModelT : BaseViewModel<*>> : Fragment {

    /**
     * Inflate [BaseFragment] with custom layout.
     * @param layoutId resource id of the layout.
     */
    constructor(layoutId: Int) : super(layoutId)

    /**
     * Call empty constructor [Fragment].
     */
    constructor() : super()

    abstract val viewModel: ViewModelT

    override fun onResume() {
        super.onResume()
        // Re-arms the view model after every resume, so one navigate call is honoured per resume
        // and later ones are ignored until the next resume.
        viewModel.markResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses go to the view model while the view is alive
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.navigateBack()
        }
    }
}
