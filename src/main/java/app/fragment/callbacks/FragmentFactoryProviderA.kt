/*
 * Returns the hosting activity's default ViewModelProvider.Factory on each call; requireActivity
 * throws if the fragment has no activity.
 */
package app.fragment.callbacks

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class FragmentFactoryProviderA(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
