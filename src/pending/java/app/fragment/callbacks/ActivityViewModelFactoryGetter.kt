/*
 * Wraps a fragment as a no-argument function that returns z.d applied to it and a fixed string.
 */
package app.fragment.callbacks

import androidx.fragment.app.Fragment
import com.google.android.gms.internal.ads.z

class ActivityViewModelFactoryGetter(private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any {
        return z.d(fragment, "requireActivity().defaultViewModelProviderFactory")
    }
}
