package tinkoffsupport

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/** The activity's default view-model factory, for the card paywall's activity-scoped view model. */
class OnboardingViewModelFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
