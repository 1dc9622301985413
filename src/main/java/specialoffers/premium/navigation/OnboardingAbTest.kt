package specialoffers.premium.navigation

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.abtest.AbTestManager
import ru.talnefen.radio.RadioApp
import kotlin.random.Random

/**
 * The onboarding paywall's A/B test: which of the two onboarding templates (`onboarding_template`
 * or `onboarding_template_alternate`) a user sees. The user's group is drawn on first use and kept
 * with the app's other A/B cases (the `abtest` preferences of [AbTestManager]), so the same
 * template opens every time.
 */
object OnboardingAbTest {
    private const val KEY_ALTERNATE = "on_boarding_alternate"

    /**
     * Opens the onboarding paywall from [fragment], in the template of the user's group, with
     * [reason] as its `shown_reason_key` (10 at a launch, 12 at a repeated one, see
     * OnBoardingFragment). [splashVisible] says whether the start splash still covers the screen;
     * the paywall is opened either way (under the splash, which the home screen then lifts).
     */
    fun show(fragment: Fragment, reason: Int, splashVisible: Boolean) {
        showOnBoarding(reason, isAlternate(fragment.requireContext()), fragment.findNavController())
    }

    /** The user's group: true for the alternate template. Drawn once, 50/50. */
    private fun isAlternate(context: Context): Boolean {
        val prefs = AbTestManager.getInstance(context.applicationContext as RadioApp).prefs
        if (!prefs.contains(KEY_ALTERNATE)) {
            prefs.edit().putBoolean(KEY_ALTERNATE, Random.nextBoolean()).apply()
        }
        return prefs.getBoolean(KEY_ALTERNATE, false)
    }
}
