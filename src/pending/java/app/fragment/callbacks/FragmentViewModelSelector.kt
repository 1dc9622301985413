package app.fragment.callbacks

import androidx.fragment.app.Fragment

class FragmentViewModelSelector(
    val fragment: Fragment,
    val selector: Int
) : kotlin.jvm.internal.k_2(0), c5.a_2 {
    override fun invoke(): Any? {
        // Even selectors up to 28 give the view model store, all others the creation extras
        return when (selector) {
            // Odd, negative or larger selectors, such as 30, take the creation extras branch.
            0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28 ->
                com.google.android.gms.internal.ads.z.e(fragment, "requireActivity().viewModelStore")
            else ->
                com.google.android.gms.internal.ads.z.f(fragment, "requireActivity().defaultViewModelCreationExtras")
        }
    }
}
