/*
 * When invoked, yields the host activity's default ViewModel provider factory for the bound
 * fragment.
 */
package app.fragment.callbacks

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

internal class FragmentViewModelFactoryLambda(
    private val fragment: Fragment
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = fragment.requireActivity().defaultViewModelProviderFactory
}
