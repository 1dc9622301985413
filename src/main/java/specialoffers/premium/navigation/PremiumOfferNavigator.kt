/*
 * Maps an OfferPremiumRoute to a navigation action. openRoute checks PremiumManager state or
 * progress first, and every route then goes through navigate. navigate saves the activity's
 * orientation in OfferBaseFragment.previousOrientation and locks portrait before navigating.
 */
package specialoffers.premium.navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import experiments.PremiumExperiment
import navigation.navigateSafely
import premium.OnboardingStep
import premium.PremiumManager
import ru.talnefen.radio.R
import ru.talnefen.radio.specialoffers.premium.ui.OfferPremiumRoute
import ru.talnefen.radio.specialoffers.premium.ui.OfferProgress
import ru.talnefen.radio.specialoffers.premium.ui.fragments.OfferBaseFragment

class PremiumOfferNavigator(@JvmField val navController: NavController) {

    fun openRoute(mode: OfferPremiumRoute) {
        when (mode) {
            OfferPremiumRoute.ONBOARD -> {
                // The onboarding offer is never opened while the 3-day premium experiment is
                // switched off by remote config.
                if (PremiumExperiment.PREMIUM_AFTER_3_DAYS.isDisabled()) {
                    return
                }
                val state = PremiumManager.stateFlow.value
                val shown = state.shown
                // Any completed step (done above zero) skips the onboarding offer.
                if (state.done > 0) {
                    return
                }
                // The offer is skipped only when both Onboard and Day0 were already shown; having
                // just one of them still opens it.
                if (shown.contains(OnboardingStep.Onboard) && shown.contains(OnboardingStep.Day0)) {
                    return
                }
                navigate(R.id.action_premium_offer_onboard, bundleOf("ARG_NAVIGATION_REASON" to null))
            }

            OfferPremiumRoute.PAYWALL -> {
                navigate(R.id.action_premium_offer_paywall, Bundle())
            }

            OfferPremiumRoute.PROGRESS -> {
                val d = PremiumManager.daysDone
                // daysDone indexes OfferProgress directly, so 2 gives the third entry; a negative
                // or out-of-range value throws and falls back to DAY_0.
                val openProgress = try {
                    OfferProgress.entries[d]
                } catch (e: Throwable) {
                    OfferProgress.DAY_0
                }
                navigate(R.id.action_premium_offer_progress, bundleOf("ARG_PROGRESS" to openProgress))
            }
        }
    }

    fun navigate(id : Int, args: Bundle?) {
        val activity = navController.context.findActivity()
        if (activity != null) {
            // The saved value sits in a field shared by the offer fragments. If no Activity is
            // found, orientation is left alone and navigation still happens.
            OfferBaseFragment.previousOrientation = activity.requestedOrientation
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        navController.navigateSafely(id, args)
    }

    companion object {
        /**
         * Destination ids of the paywall, progress and onboard screens, exposed as a static field
         * for Java callers.
         */
        @JvmField
        val fragmentIds = arrayOf(
            R.id.premium_offer_paywall,
            R.id.premium_offer_progress,
            R.id.premium_offer_onboard,
        )

        @JvmStatic
        fun Context.findActivity(): Activity? {
            return when (this) {
                is Activity -> this

                is ContextWrapper -> baseContext.findActivity()

                else -> null
            }
        }
    }

}
