package tinkoffsupport

import androidx.fragment.app.Fragment

/**
 * What `activityViewModels()` hands createViewModelLazy, for the card paywall: kind 0 the
 * activity's ViewModelStore, kind 1 its default CreationExtras. The view model is the activity's.
 */
class OnboardingViewModelOwnerProducer<T>(private val fragment: Fragment, private val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        else -> fragment.requireActivity().defaultViewModelCreationExtras
    } as T
}
