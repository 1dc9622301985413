package tinkoffsupport

import kotlinx.coroutines.CoroutineScope
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionOnBoardingFragment

/**
 * The card paywall's product: asks the payment backend for the subscription on sale and shows its
 * name and price (the backend's amount is in kopecks). The pay button is enabled once it is known
 * and both consents are given.
 */
class OnboardingCollector(private val fragment: TinkoffSubscriptionOnBoardingFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val product = fragment.getViewModel().loadCardProduct() ?: return
        val binding = fragment.viewBinding ?: return
        val rubles = if (product.amount % 100 == 0) (product.amount / 100).toString()
            else String.format(java.util.Locale.US, "%.2f", product.amount / 100.0)
        binding.onBoardingProductName.text = product.name
        binding.onBoardingAccentText.text = fragment.getString(R.string.tinkoff_onboarding_price, rubles)
        binding.onBoardingPayButton.isEnabled = binding.onBoardingEulaCheck.isChecked && binding.onBoardingPrivacyCheck.isChecked
    }
}
