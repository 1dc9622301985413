package onboarding

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ru.talnefen.radio.R

/**
 * Closes the onboarding paywall without a purchase: back to the screen it was opened from. Only
 * the paywall is popped, and only while it is on the stack, so a second tap does nothing.
 */
fun dismissOnBoarding(fragment: Fragment) {
    fragment.findNavController().popBackStack(R.id.onboarding_template, true)
}
