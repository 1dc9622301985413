/*
 * When invoked, returns z.d applied to the held fragment and the label
 * "requireActivity().defaultViewModelProviderFactory".
 */
package app.fragment.callbacks

import androidx.fragment.app.Fragment

class FragmentFactoryLambdaOther(
    val fragment: Fragment
) : kotlin.jvm.internal.k_2(0), c5.a_2 {
    override fun invoke(): Any? {
        return com.google.android.gms.internal.ads.z.d(fragment, "requireActivity().defaultViewModelProviderFactory")
    }
}
