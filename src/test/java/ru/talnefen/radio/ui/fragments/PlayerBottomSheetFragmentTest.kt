/*
 * Robolectric tests of the player sheet. They start MainActivity with the media service bound,
 * wait for stations in the database and open the sheet through MainFragmentActionHandler, then act
 * on the sheet's binding. openPlayer fills the activity, nav and station fields that the test
 * calling it reads afterwards. The pause test instead opens the sheet through Screen helpers. For
 * the paywall check, a custom Navigator registered on the NavController takes both paywall ids and
 * records each navigation instead of showing a screen, so the reason argument can be read. The
 * copy test pushes a track title through the view model before showing the track dialog.
 */
package ru.talnefen.radio.ui.fragments

import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.NavHostFragment
import app.cydevan.DatabaseStationRepository
import app.elravex.TrackShareDialog
import app.fragment.callbacks.MainFragmentActionHandler
import app.fragment.callbacks.PlayerSheetAction
import host.BackendRule
import host.Screen
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.database.entity.StationDao
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * The full player opened from the home screen as MainFragmentActionHandler opens it, and its
 * track actions: without premium they lead to the paywall; the dialog copies the title.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerBottomSheetFragmentTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Set by openPlayer or a test's own start. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity
    private lateinit var nav: NavController

    private lateinit var station: Station

    /** Starts the app and opens the player for a catalogue station from the home screen. */
    private fun openPlayer(): PlayerBottomSheetFragment {
        // Bound before the activity is built, so the activity connects to this service.
        Screen.bindMediaService()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val stations = DatabaseStationRepository.daoSession.stationDao
        // Waits until the station list fetched from the backend is stored.
        Screen.settle(10.0) { stations.count() > 0 }
        // The station with the lowest id, so each run opens the same station.
        station = stations.queryBuilder().orderAsc(StationDao.Properties.Id).limit(1).list().first()
        val navHost = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
        nav = navHost.navController
        // A start-up prompt (e.g. the alarm permission one, when an alarm is stored) is closed first.
        nav.popBackStack(R.id.mainFragment, false)
        Screen.settle(0.5)
        // After the pop, the home screen is the primary navigation fragment. The cast throws if
        // another screen is still on top.
        val home = navHost.childFragmentManager.primaryNavigationFragment as MainFragment
        // The home screen's "open this station in the player" action (any type past 4: a station id).
        MainFragmentActionHandler(home, 5).invoke(station.id)
        // Waits until the sheet exists and shows the chosen station's name as its title.
        Screen.settle(3.0) { sheetOf(navHost)?.binding?.titleView?.text?.toString() == station.name }
        return sheetOf(navHost)!!
    }

    /**
     * firstOrNull, because the sheet is absent until the navigation to it completes.
     */
    private fun sheetOf(navHost: NavHostFragment) =
        navHost.childFragmentManager.fragments.filterIsInstance<PlayerBottomSheetFragment>().firstOrNull()

    @Test
    fun openingThePlayerFromTheHomeScreenShowsTheStation() {
        val sheet = openPlayer()

        assertEquals(R.id.playerBottomSheetFragment, nav.currentDestination?.id)
        val texts = Screen.texts(sheet.requireDialog().window!!.decorView)
        // startsWith allows extra text after the name. The message lists all texts found, to help
        // when the assertion fails.
        assertTrue(texts.toString(), texts.any { it.startsWith(station.name) })
    }

    @Test
    fun playPauseAfterNextPausesTheNextStationAtTheFirstTap() {
        val service = Screen.bindMediaService()
        activity = Screen.startAndPickRandom()
        // 3 is PlaybackStateCompat.STATE_PLAYING and 2 is STATE_PAUSED, in this test's waits and
        // assertion.
        Screen.settle(10.0) { service.getCurrentPlaybackState() == 3 }
        val sheet = Screen.openPlayer(activity, service.currentStation.id)
        val first = service.currentStation.id

        sheet.binding!!.nextButton.performClick()
        // Waits for the service to play another station and for the sheet to follow it, so the
        // next tap acts on the new station.
        Screen.settle(10.0) { service.currentStation.id != first && service.getCurrentPlaybackState() == 3 && sheet.stationId == service.currentStation.id }
        assertEquals(service.currentStation.id, sheet.stationId)
        // A single tap must pause; the test fails if the first tap only syncs the sheet.
        sheet.binding!!.playPauseButton.performClick()
        Screen.settle(3.0) { service.getCurrentPlaybackState() == 2 }

        assertEquals(2, service.getCurrentPlaybackState())
    }

    @Test
    fun trackActionsWithoutPremiumOpenThePaywallWithReason60() {
        val sheet = openPlayer()
        assertFalse(activity.mainViewModel.premium.value)
        // The paywall's screens are not in the build yet: a stand-in under their ids.
        val paywall = PaywallStandIn()
        // Registered under its @Navigator.Name, so destinations it creates are handled by it.
        nav.navigatorProvider.addNavigator(paywall)
        for (id in listOf(R.id.onboarding_template, R.id.onboarding_template_alternate)) {
            // Adding nodes under both paywall ids lets the app's navigation to them resolve
            // instead of being dropped.
            nav.graph.addDestination(paywall.createDestination().apply { this.id = id })
        }

        sheet.binding!!.shareButton.performClick()
        Screen.settle(1.0)

        // single() requires exactly one navigation to a paywall id.
        val (destination, args) = paywall.opened.single()
        assertTrue(destination in listOf(R.id.onboarding_template, R.id.onboarding_template_alternate))
        assertEquals(60, args?.getInt("shown_reason_key"))
        // The share dialog must not open without premium.
        assertFalse(ShadowDialog.getLatestDialog() is TrackShareDialog)
    }

    /** Stands in for the paywall's screens: records where the app navigates and stays where it is. */
    @Navigator.Name("paywall_stand_in")
    private class PaywallStandIn : Navigator<NavDestination>() {
        /**
         * Each navigate call appends the target id and its arguments, in call order.
         */
        val opened = mutableListOf<Pair<Int, Bundle?>>()

        override fun createDestination() = NavDestination(this)

        override fun navigate(destination: NavDestination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?): NavDestination? {
            opened += destination.id to args
            // Returning null tells the NavController not to add a back stack entry, so the player
            // stays the current destination.
            return null
        }
    }

    @Test
    fun trackDialogCopyPutsTheTitleOnTheClipboard() {
        val sheet = openPlayer()
        // The title arrives as the service's metadata does (MediaSessionCallback2 → updateStationTrack).
        val model = activity.mainViewModel
        // Run in the view model's own scope, as an update coming from the service would be.
        model.viewModelScope.launch { model.updateStationTrack(station.id, "Artist - Song") }
        // Waits until the sheet's subtitle shows the new title, so the dialog built next reads it.
        Screen.settle(3.0) { sheet.binding?.subtitleView?.text?.toString() == "Artist - Song" }

        // Shown as PlayerSheetClickListener's premium branch shows it.
        val dialog = TrackShareDialog(sheet.requireContext(), sheet.viewModel.lastStation.value, PlayerSheetAction(sheet, 1))
        dialog.show()
        Screen.settle(0.5)
        // The dialog shows the same title that the sheet received.
        assertEquals("Artist - Song", dialog.findViewById<TextView>(R.id.tv_counter_track_name)!!.text.toString())
        dialog.findViewById<TextView>(R.id.tv_counter_copy)!!.performClick()
        Screen.settle(0.5)

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy puts the title as the clip's first item and closes the dialog.
        assertEquals("Artist - Song", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertFalse(dialog.isShowing)
    }
}
