package ru.talnefen.radio.ui.fragments

import android.content.Context
import android.view.View
import android.widget.TextView
import host.BackendRule
import host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.SettingsScreens.navHost

/**
 * The sleep timer sheet, opened by the player sheet's timer button. A running timer (prefs
 * `radio`) shows its countdown and can be cancelled; without premium a duration starts nothing and
 * the sheet makes way for the paywall (reason 40).
 */
@RunWith(RobolectricTestRunner::class)
class TimerBottomSheetTest {

    @get:Rule
    val backend = BackendRule()

    /** Taps the timer button of the player sheet (opened on station [id] when it is not open). */
    private fun openSheet(activity: MainActivity, id: Long): TimerBottomSheetFragment {
        val player = navHost(activity).childFragmentManager.fragments.filterIsInstance<PlayerBottomSheetFragment>().firstOrNull()
        (player ?: Screen.openPlayer(activity, id)).binding!!.timerButton.performClick()
        Screen.settle(1.0)
        return navHost(activity).childFragmentManager.fragments.filterIsInstance<TimerBottomSheetFragment>().single()
    }

    private fun TimerBottomSheetFragment.view(id: Int): View = requireDialog().findViewById(id)!!

    @Test
    fun runningTimerIsShownAndCancelledAndWithoutPremiumADurationOpensThePaywall() {
        val home = Screen.startAtHome()
        val activity = home.activity
        val prefs = activity.getSharedPreferences("radio", Context.MODE_PRIVATE)
        val nav = navHost(activity).navController

        prefs.edit().putLong("shared_timer_end_time", System.currentTimeMillis() + 10 * 60_000L).apply()
        var sheet = openSheet(activity, home.station.id)
        assertEquals(View.VISIBLE, sheet.view(R.id.timerActiveLayout).visibility)
        val remaining = (sheet.view(R.id.timerRemainingText) as TextView).text.toString()
        assertTrue(remaining, remaining == "10:00" || remaining == "09:59")
        sheet.view(R.id.sixthTimerButton).performClick()
        Screen.settle(1.0)
        assertEquals(0L, prefs.getLong("shared_timer_end_time", -1L))
        assertEquals(R.id.playerBottomSheetFragment, nav.currentDestination?.id)

        sheet = openSheet(activity, home.station.id)
        assertEquals(View.GONE, sheet.view(R.id.timerActiveLayout).visibility)
        sheet.view(R.id.firstTimerButton).performClick()
        Screen.settle(1.0)

        assertEquals(0L, prefs.getLong("shared_timer_end_time", -1L))
        val paywalls = listOf(R.id.onboarding_template, R.id.onboarding_template_alternate)
        if (paywalls.any { nav.graph.findNode(it) != null }) {
            assertTrue(nav.currentDestination?.id in paywalls)
            assertEquals(40, nav.currentBackStackEntry?.arguments?.getInt("shown_reason_key"))
        } else {
            // The sheet and the player under it are popped; the paywall is not in the graph yet.
            assertEquals(R.id.mainFragment, nav.currentDestination?.id)
        }
    }

    @Test
    fun withCardPremiumACancelledTimerPausesNothingAndFifteenMinutesPausePlaybackWhenTheyEnd() {
        // Premium the app's way: the payment backend reports this device's card subscription paid.
        backend.payCardSubscription("timer-device")
        val service = host.Screen.bindMediaService()
        val activity = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle(10.0) { ru.talnefen.radio.RadioApp.instance.isPremium }
        Screen.click(activity.window.decorView, "Random")
        Screen.settle(10.0) { service.getCurrentPlaybackState() == 3 }
        val prefs = activity.getSharedPreferences("radio", Context.MODE_PRIVATE)
        val looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())

        // 30 minutes, then "Turn off timer": their end passes with playback going on.
        openSheet(activity, service.currentStation.id).view(R.id.secondTimerButton).performClick()
        Screen.settle(1.0)
        Screen.click(openSheet(activity, service.currentStation.id).requireDialog().window!!.decorView, "Turn off timer")
        Screen.settle(1.0)
        looper.idleFor(java.time.Duration.ofMinutes(30))
        Screen.settle(1.0)
        assertTrue(!service.isUserPressPause)

        openSheet(activity, service.currentStation.id).view(R.id.firstTimerButton).performClick()
        Screen.settle(1.0)
        val end = prefs.getLong("shared_timer_end_time", 0L)
        assertTrue(end - System.currentTimeMillis() in 14 * 60_000L..15 * 60_000L)
        assertTrue(!service.isUserPressPause)

        looper.idleFor(java.time.Duration.ofMinutes(15))
        Screen.settle(1.0)
        // The timer's end pauses playback as the user's pause does.
        assertTrue(service.isUserPressPause)
    }
}
