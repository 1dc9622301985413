package onboarding

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/** Closes the onboarding paywall without a purchase: back to the screen it was opened from. */
fun dismissOnBoarding(fragment: Fragment) {
    fragment.findNavController().popBackStack()
}
