/*
 * Returns the host activity's default view-model factory. requireActivity throws
 * IllegalStateException when the fragment is detached.
 */
package message

import androidx.fragment.app.Fragment

class PurchaseViewModelFactoryProvider(
    val fragment: Fragment,
) : () -> Any {
    override fun invoke(): Any {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
