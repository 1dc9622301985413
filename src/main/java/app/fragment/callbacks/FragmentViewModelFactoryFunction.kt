/*
 * Lazily returns the default ViewModel provider factory of the activity hosting one fragment.
 */
package app.fragment.callbacks

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

internal class FragmentViewModelFactoryFunction(
    private val fragment: Fragment
) : Lambda<Any>(0), () -> Any {
    /**
     * requireActivity throws if the fragment is not attached, so invoke only while attached.
     */
    override fun invoke(): Any = fragment.requireActivity().defaultViewModelProviderFactory
}
