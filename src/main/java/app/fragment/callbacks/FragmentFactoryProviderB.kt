/*
 * Supplies the default ViewModelProvider.Factory of the fragment's activity whenever invoked,
 * throwing through requireActivity when the fragment is not attached.
 */
package app.fragment.callbacks

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class FragmentFactoryProviderB(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
