// Stand-in for androidx.lifecycle.viewmodel.compose.viewModel (lifecycle-viewmodel-compose is not served):
// gets the view model from the ViewModelStoreOwner of the composition's view tree, built by the factory.
package androidx.lifecycle.viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner

@Composable
inline fun <reified VM : ViewModel> viewModel(factory: ViewModelProvider.Factory): VM {
    val owner = checkNotNull(LocalView.current.findViewTreeViewModelStoreOwner()) { "No ViewModelStoreOwner" }
    return ViewModelProvider(owner, factory)[VM::class.java]
}
