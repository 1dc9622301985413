/*
 * Exposes z.d, called with the wrapped fragment and a fixed string, as a no-argument function.
 */
package app.fragment.callbacks

import androidx.fragment.app.Fragment
import com.google.android.gms.internal.ads.z

class FragmentViewModelFactoryGetter(private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any {
        return z.d(fragment, "requireActivity().defaultViewModelProviderFactory")
    }
}
