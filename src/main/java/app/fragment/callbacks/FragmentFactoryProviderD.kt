/*
 * Gives the default ViewModelProvider.Factory of the fragment's current activity on every call;
 * requireActivity throws when there is none.
 */
package app.fragment.callbacks

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class FragmentFactoryProviderD(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
