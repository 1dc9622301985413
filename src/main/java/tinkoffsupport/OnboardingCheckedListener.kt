package tinkoffsupport

import android.widget.CompoundButton
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionOnboardingBinding

/**
 * The card paywall's consent boxes (kind 0 the EULA, kind 1 the privacy policy): the pay button
 * is enabled only while both are checked.
 */
class OnboardingCheckedListener(
    private val binding: FragmentTinkoffSubscriptionOnboardingBinding,
    private val kind: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val other = if (kind == 0) binding.onBoardingPrivacyCheck else binding.onBoardingEulaCheck
        binding.onBoardingPayButton.isEnabled = isChecked && other.isChecked
    }
}
