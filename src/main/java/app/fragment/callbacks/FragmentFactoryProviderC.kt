/*
 * Each call hands back the activity's default ViewModelProvider.Factory, read through
 * requireActivity, which throws while the fragment is detached.
 */
package app.fragment.callbacks

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class FragmentFactoryProviderC(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
