/*
 * Hands out the host activity's default ViewModel factory on each call; requireActivity throws
 * while the fragment is not attached.
 */
package app.fragment.callbacks

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/** Supplies the activity's default ViewModel factory */
class FragmentViewModelFactory(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
