package app.fragment.callbacks

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.cydevan.DatabaseStationRepository
import host.BackendRule
import host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.talnefen.radio.database.entity.CachedMessage
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.fragments.MainFragment
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment

/**
 * The system message in the full player, from the app's start. The player loads it
 * (getSystemMessage), caches it (CACHED_MESSAGE), shows it and reports the view (viewMessage2);
 * its close button hides it for 5 minutes, also across reopening the player; the home screen holds
 * the same message; a message for another station is not shown.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerMessageTest {

    @get:Rule
    val backend = BackendRule()

    private lateinit var navHost: NavHostFragment
    private lateinit var station: Station

    private fun startApp() {
        val home = Screen.startAtHome()
        station = home.station
        navHost = home.navHost
    }

    private fun home() = navHost.childFragmentManager.primaryNavigationFragment as MainFragment

    private fun sheet() = navHost.childFragmentManager.fragments.filterIsInstance<PlayerBottomSheetFragment>().firstOrNull()

    /** Opens the player for the first station, as the home screen does. */
    private fun openPlayer(): PlayerBottomSheetFragment {
        MainFragmentActionHandler(home(), 5).invoke(station.id)
        Screen.settle(3.0) { sheet()?.binding?.titleView?.text?.toString() == station.name }
        return sheet()!!
    }

    private fun systemMessage(radioId: Long, id: Long) = mapOf(
        "author" to "Radio team", "message" to "Hello listeners", "radio_id" to radioId,
        "message_id" to id, "system" to 1, "button" to "Write to us"
    )

    private fun texts(sheet: PlayerBottomSheetFragment) =
        Screen.texts(sheet.requireDialog().window!!.decorView).map { it.substringBefore("    [") }

    @Test
    fun systemMessageIsShownCachedReportedAndClosedForFiveMinutes() {
        backend.server.setSystemMessage(systemMessage(0, 77))
        startApp()
        var sheet = openPlayer()
        Screen.settle(5.0) { sheet.binding?.messageGroup?.visibility == View.VISIBLE }

        assertTrue(texts(sheet).toString(), texts(sheet).containsAll(listOf("Radio team", "Hello listeners", "Write to us")))
        assertTrue(backend.server.requests("/api/getSystemMessage").isNotEmpty())
        Screen.settle(3.0) { backend.server.messageViews().isNotEmpty() }
        val view = backend.server.messageViews().first().form()
        assertEquals("77", view["message_id"])
        assertEquals("1", view["system"])
        val cached = DatabaseStationRepository.daoSession.cachedMessageDao
        assertEquals(77L, cached.loadAll().single().messageId)
        // The home screen holds the same message.
        assertEquals(77L, home().pendingMessage?.messageId)

        // Closed: hidden now, and CACHED_MESSAGE holds the end of the 5 minutes.
        val before = System.currentTimeMillis()
        sheet.binding!!.messageClose.performClick()
        Screen.settle(2.0) { cached.loadAll().single().closeTimestamp > 0 }
        assertEquals(View.GONE, sheet.binding!!.messageGroup.visibility)
        val closedUntil = cached.loadAll().single().closeTimestamp
        assertTrue(closedUntil >= before + 300_000L && closedUntil <= System.currentTimeMillis() + 300_000L)

        // Reopened within the 5 minutes: still hidden.
        sheet.dismiss()
        Screen.settle(1.0)
        sheet = openPlayer()
        Screen.settle(3.0)
        assertEquals(View.GONE, sheet.binding!!.messageGroup.visibility)

        // Once the time has passed, the cached message shows again.
        val row: CachedMessage = cached.loadAll().single()
        sheet.showMessageAfterClose(row.apply { closeTimestamp = System.currentTimeMillis() + 500 })
        Screen.settle(3.0) { sheet.binding?.messageGroup?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, sheet.binding!!.messageGroup.visibility)
    }

    @Test
    fun messageForAnotherStationIsNotShownAndTheMessageActionIsReported() {
        backend.server.setSystemMessage(systemMessage(999_999, 5))
        startApp()
        val sheet = openPlayer()
        Screen.settle(4.0) { backend.server.requests("/api/getSystemMessage").isNotEmpty() }
        Screen.settle(1.0)
        assertEquals(View.GONE, sheet.binding!!.messageGroup.visibility)
        assertTrue(backend.server.messageViews().isEmpty())

        // The player's message action opens the messages screen and reports it (event 2, this station).
        sheet.binding!!.messageButton.performClick()
        Screen.settle(3.0) { backend.server.requests("/api/sendMessageEvent2").isNotEmpty() }
        val event = backend.server.requests("/api/sendMessageEvent2").first().form()
        assertEquals("2", event["event"])
        assertEquals(station.id.toString(), event["radio_id"])
    }

    private fun PlayerBottomSheetFragment.showMessageAfterClose(message: CachedMessage) =
        PlayerBottomSheetFragment.showMessage(this, message)
}
