/*
 * Dispatches clicks in the player bottom sheet by the action id fixed at construction, so one
 * class serves several buttons. Ids 0 to 6 do the following in order: open the player screen,
 * dismiss the sheet, open statistics, report an ad click, hide the player panel, hide it and show
 * the onboarding offer, or replay the last station. Any other id gates track sharing behind
 * premium.
 */
package app.fragment.callbacks

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.elravex.TrackShareDialog
import app.helpers.AppHelpers
import kotlinx.coroutines.launch
import app.media.Logger2 as Logger
import navigation.navigateSafely
import specialoffers.premium.navigation.OnboardingAbTest
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment
import ru.talnefen.radio.utils.service.MediaService
import app.media.Logger2 as LogTree

class PlayerSheetClickListener(
    private val fragment: PlayerBottomSheetFragment,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (actionId) {
            0 -> {
                Logger.tree.tag("PlayerBottomSheet")
                LogTree.d()
                val activity = fragment.activity
                // Navigation is skipped while the activity is finishing or when the player screen
                // is already the current destination, so no second copy is stacked.
                if (activity != null && !activity.isFinishing) {
                    val navController = fragment.findNavController()
                    if (navController.currentDestination?.id != R.id.playerFragment) {
                        navController.navigate(R.id.playerFragment, null, null, null)
                    }
                }
            }
            1 -> {
                // Any error from dismissing is swallowed, so this branch cannot crash the click.
                try { fragment.dismiss() } catch (e: Throwable) { }
            }
            2 -> {
                fragment.viewModel.sourceScreen = "PLAYER_FRAGMENT"
                fragment.viewModel.originScreen = "PLAYER_FRAGMENT"
                // The statistics refresh is launched in the fragment's lifecycle scope, and
                // navigation does not wait for it to finish. Navigation uses the controller of the
                // holder's sheet fragment.
                fragment.lifecycleScope.launch { PlayerStatsRefresh(fragment)() }
                fragment.playerSheetHolder.playerBottomSheetFragment.findNavController()
                    .navigateSafely(R.id.statsFragment)
            }
            3 -> {
                // The flag stops a second tap from sending another ad-click intent to MediaService
                // while adClicked stays true.
                if (!fragment.adClicked) {
                    fragment.adClicked = true
                    val intent = Intent(fragment.activity, MediaService::class.java)
                        .apply { action = "action_ad_clicked" }
                    fragment.activity?.startService(intent)
                }
            }
            4 -> {
                val listener = fragment.listener
                if (listener != null) {
                    // The listener is cast to MainActivity, so any other listener type throws
                    // ClassCastException here.
                    val mainActivity = listener as MainActivity
                    Logger.tree.tag("MainActivity")
                    LogTree.d()
                    mainActivity.hidePlayerPanel()
                }
            }
            5 -> {
                val listener = fragment.listener
                if (listener != null) {
                    val mainActivity = listener as MainActivity
                    Logger.tree.tag("MainActivity")
                    LogTree.d()
                    mainActivity.hidePlayerPanel()
                    OnboardingAbTest.show(fragment, 60, false)
                }
            }
            6 -> {
                val listener = fragment.listener
                if (listener != null) {
                    val mainActivity = listener as MainActivity
                    Logger.tree.tag("MainActivity")
                    LogTree.d()
                    // Replays the last station held by the main view model, then passes the
                    // activity to AppHelpers.updateStation.
                    mainActivity.mainViewModel.playStation(mainActivity.mainViewModel.lastStation.value)
                    AppHelpers.updateStation(mainActivity)
                }
            }
            else -> {
                Logger.tree.tag("PlayerBottomSheet")
                LogTree.d()
                // Without premium, the premium screen opens in place of the share dialog.
                if (!fragment.hasPremium) {
                    fragment.openPremium()
                } else {
                    val station = fragment.viewModel.lastStation.value
                    // Checking context first keeps requireContext from throwing when the fragment
                    // is detached.
                    if (fragment.context != null) {
                        val safeContext = fragment.requireContext()
                        TrackShareDialog(safeContext, station, PlayerSheetAction(fragment, 1)).show()
                    }
                }
            }
        }
    }
}
