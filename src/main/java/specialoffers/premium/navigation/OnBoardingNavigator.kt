/*
 * Logs an onboarding event, then picks the alternate or default onboarding destination and
 * navigates to it through navigateSafely, with the show reason attached as an argument.
 */
package specialoffers.premium.navigation

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import app.media.Logger2
import app.log.AppLogger
import navigation.navigateSafely
import ru.talnefen.radio.R

/**
 * Открывает онбординг (альтернативный шаблон при [useAlternate]) и передаёт в него причину показа.
 */
fun OnboardingAbTest.showOnBoarding(
    reason: Int,
    useAlternate: Boolean,
    navController: NavController
) {
    AppLogger.logger.tag("OnBoarding")
    Logger2.log()

    val onboardingTemplate =
        if (useAlternate) R.id.onboarding_template_alternate else R.id.onboarding_template

    // The reason goes into the bundle as an Int under the key shown_reason_key.
    navController.navigateSafely(
        onboardingTemplate,
        bundleOf("shown_reason_key" to reason)
    )
}
