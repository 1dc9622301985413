package callbacks

import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionOnboardingBinding
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionOnBoardingFragment

/**
 * The card paywall's consent step, accepted (`PaymentSourceHolder.viewCallback`): kind 2, the
 * onboarding paywall, ticks both consent boxes of [binding] and pays as its pay button does.
 */
class PaymentViewCallback(private val kind: Int, private val binding: Any, private val fragment: Any) : () -> Unit {
    override fun invoke() {
        if (kind != 2) return
        val onboarding = binding as FragmentTinkoffSubscriptionOnboardingBinding
        val screen = fragment as TinkoffSubscriptionOnBoardingFragment
        onboarding.onBoardingEulaCheck.isChecked = true
        onboarding.onBoardingPrivacyCheck.isChecked = true
        screen.getPayClickListener().onClick(screen.getConfirmButton())
    }
}
