/*
 * Runs the main screen's startup step as a suspending callback that is told whether startup is
 * ready. When not ready, it only relaunches the visible-state job. When ready, it applies any deep
 * link in the activity intent and checks for a network. It then picks a PremiumPromptDecision from
 * the host fragment and the global MainViewModel.initialized flag. That decision chooses between
 * the premium offer, the onboarding A/B screen and the ONBOARD offer route, and decides whether
 * the launch counter is bumped. Connected paths that match a branch end by setting offerShown,
 * while the offline path only marks the screen FINISHED.
 */
package app.fragment.callbacks

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.common.AppUtils
import experiments.PremiumExperiment
import viewmodel.MainViewModel
import app.main2.DelayedFinishRunner as VisibleStateJob
import state.ScreenState
import app.util.ViewUtils
import app.media.Logger2
import kotlinx.coroutines.launch
import premium.OnboardingStep
import premium.PremiumManager
import ru.talnefen.radio.specialoffers.premium.ui.OfferPremiumRoute
import ru.talnefen.radio.ui.fragments.MainFragment
import specialoffers.premium.navigation.OnboardingAbTest
import specialoffers.premium.navigation.PremiumOfferNavigator

class MainStartupFlow(
    val controller: MainFragmentController
) : suspend (Boolean) -> Unit {

    override suspend fun invoke(isReady: Boolean) {
        val logger = Logger2
        logger.tag("MainFragmentC")
        Logger2.d()
        val isVisible = controller.fragment.mainViewModel.state == ScreenState.VISIBLE
        var premiumHost: PremiumAwareFragment? = null
        val fragment: MainFragment = controller.fragment
        // On the not-ready path the only side effect is launching VisibleStateJob, and only when
        // the first reading of the state was VISIBLE; nothing is navigated or persisted.
        if (!isReady) {
            if (isVisible) {
                val viewModel = fragment.mainViewModel
                viewModel.viewModelScope.launch { VisibleStateJob(viewModel).run() }
            }
            return Unit
        }

        logger.tag("MainFragment")
        Logger2.d()
        // This is read before branch 2 increments the counter, so a fresh install sees 0 (the
        // default for a missing key) for this whole call.
        val numberOfLaunches = fragment.sharedPreferences.getInt("shared_app_launches", 0)
        val navController = fragment.findNavController()
        val intent = fragment.requireActivity().intent
        // Deep links are handled before the network check, so they still apply when the device is
        // offline and the screen just ends FINISHED.
        navController.handleDeepLink(intent)
        val context = fragment.requireContext()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = manager.activeNetwork
        if (activeNetwork != null) {
            val networkCapabilities = manager.getNetworkCapabilities(activeNetwork)
            // Only these five transports count as connected; a missing network or missing
            // capabilities falls through to the FINISHED step at the end.
            if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
            ) {
                // This second reading, not isVisible, gates the job here and is the value passed
                // to OnboardingAbTest.show.
                val stillVisible = fragment.mainViewModel.state == ScreenState.VISIBLE
                if (stillVisible) {
                    val viewModel = fragment.mainViewModel
                    viewModel.viewModelScope.launch { VisibleStateJob(viewModel).run() }
                }

                // The host is looked up through the fragment's own controller; if it is not a
                // PremiumAwareFragment, the decision is SKIP.
                val hostFragment = fragment.controller.fragment
                if (hostFragment is PremiumAwareFragment) {
                    premiumHost = hostFragment
                }
                val decision: PremiumPromptDecision = if (premiumHost != null) {
                    if (premiumHost.hasPremium) {
                        PremiumPromptDecision.HAS_PREMIUM_ALREADY
                    } else {
                        val hostContext = hostFragment.requireContext()
                        // REQUIRED needs both the prompt check and MainViewModel.initialized still
                        // false, so once branch 2 has set the flag this falls back to SKIP.
                        if (ViewUtils.isPremiumPromptNeeded(hostContext) && !MainViewModel.initialized) {
                            PremiumPromptDecision.REQUIRED
                        } else {
                            PremiumPromptDecision.SKIP
                        }
                    }
                } else {
                    PremiumPromptDecision.SKIP
                }
                logger.tag("MainFragment")
                Logger2.d()

                // Branches follow the enum's declaration position, not its names, so reordering
                // PremiumPromptDecision changes which branch runs, and an ordinal above 2 throws.
                when (decision.ordinal) {
                    0 -> {
                        val experiment = PremiumExperiment.PREMIUM_AFTER_3_DAYS
                        val showOffer = AppUtils.shouldShowOffer(experiment, true)
                        if (showOffer) {
                            val shownList = PremiumManager.shownList
                            if (
                                shownList.contains(OnboardingStep.Onboard) &&
                                !shownList.contains(OnboardingStep.Day0)
                            ) {
                                fragment.showPremiumOffer()
                            } else if (PremiumManager.isPremiumAvailable(fragment.requireContext())) {
                                fragment.showPremiumOffer()
                            } else {
                                // The A/B screen is only considered on a fresh install (count 0);
                                // it gets 10 when no show time was ever stored (reads 0) and 12
                                // otherwise.
                                if (numberOfLaunches == 0) {
                                    val lastShowTime = fragment.sharedPreferences.getLong("shared_ab_test_on_boarding_last_show_time", 0L)
                                    val launchesBeforeShown =
                                        if (lastShowTime == 0L) 10 else 12
                                    OnboardingAbTest.show(fragment, launchesBeforeShown, stillVisible)
                                }

                                fragment.continueStartup()
                            }
                        } else {
                            // Without the experiment, the stored refusal time gates the flow; a
                            // missing value reads as 0, so the gap is huge and the flow proceeds.
                            val lastShown = PremiumManager.getStore(fragment.requireContext()).preferences().getLong("refused", 0L)
                            val timeSinceHidden = System.currentTimeMillis() - lastShown

                            // 300000 ms is five minutes, so a refusal stored 2 minutes ago gives
                            // about 120000 and skips both the A/B screen and continueStartup.
                            if (timeSinceHidden > 300000L) {
                                if (numberOfLaunches == 0) {
                                    val lastShowTime = fragment.sharedPreferences.getLong("shared_ab_test_on_boarding_last_show_time", 0L)

                                    val launchesBeforeShown =
                                        if (lastShowTime == 0L) 10 else 12
                                    OnboardingAbTest.show(fragment, launchesBeforeShown, stillVisible)
                                }

                                fragment.continueStartup()
                            }
                        }
                    }
                    1 -> {
                    }
                    2 -> {
                        // The counter is bumped only while initialized is false, and the flag is
                        // set straight after, so repeated calls in one run add a single launch.
                        fragment.mainViewModel.updateState(ScreenState.FINISHED)

                        if (!MainViewModel.initialized) {
                            val launches = fragment.sharedPreferences.getInt("shared_app_launches", 0) + 1
                            fragment.sharedPreferences.edit().putInt("shared_app_launches", launches).apply()
                        }

                        MainViewModel.initialized = true

                        val experiment = PremiumExperiment.PREMIUM_AFTER_3_DAYS
                        if (AppUtils.shouldShowOffer(experiment, true) &&
                            AppUtils.shouldShowOffer(experiment, true)
                        ) {
                            // When premium is available, the offer is shown first; the early
                            // return happens only for Onboard-without-Day0, otherwise the ONBOARD
                            // route may open as well.
                            if (PremiumManager.isPremiumAvailable(fragment.requireContext())) {
                                fragment.showPremiumOffer()
                                val shownList = PremiumManager.shownList
                                if (
                                    shownList.contains(OnboardingStep.Onboard) &&
                                    !shownList.contains(OnboardingStep.Day0)
                                ) {
                                    fragment.offerShown = true
                                    return Unit
                                }
                            }

                            // The ONBOARD route opens unless both Onboard and Day0 are already in
                            // the shown list.
                            val shownList = PremiumManager.shownList
                            if (
                                !shownList.contains(OnboardingStep.Onboard) ||
                                !shownList.contains(OnboardingStep.Day0)
                            ) {
                                PremiumOfferNavigator(fragment.findNavController()).openRoute(OfferPremiumRoute.ONBOARD)
                            }
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }

                // This is reached after branches 0 and 1, and after branch 2 unless it returned
                // early, so offerShown is set even when the refusal window skipped everything.
                fragment.offerShown = true
                return Unit
            }
        }

        // Only the offline path gets here; on the connected paths, only branch 2 sets FINISHED.
        fragment.mainViewModel.updateState(ScreenState.FINISHED)
        return Unit
    }
}
