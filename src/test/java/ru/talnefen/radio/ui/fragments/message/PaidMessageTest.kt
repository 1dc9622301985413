package ru.talnefen.radio.ui.fragments.message

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.cydevan.DatabaseStationRepository
import app.fragment.callbacks.MainFragmentActionHandler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.FakePlayStore
import com.android.billingclient.api.Purchase
import host.BackendRule
import host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.MainFragment
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment

/**
 * The paid message to a station, from the app's start. The player's message button opens the
 * message screen, which refuses an empty (or link-bearing) text as its text watcher checks; send
 * opens the Google Play purchase; a purchase the user leaves, or one the app's signature check
 * refuses, sends nothing to createMessage. Stored messages older than 24 h are consumed and
 * deleted when the message screen opens; a younger one stays and opens the pending screen.
 */
@RunWith(RobolectricTestRunner::class)
class PaidMessageTest {

    @get:Rule
    val backend = BackendRule()

    private lateinit var activity: MainActivity
    private lateinit var navHost: NavHostFragment
    private lateinit var station: Station

    private fun startApp() {
        val home = Screen.startAtHome()
        activity = home.activity
        station = home.station
        navHost = home.navHost
    }

    private fun current() = navHost.childFragmentManager.primaryNavigationFragment

    /** The player for the first station, and its message button, as the user reaches them. */
    private fun openMessageScreen(): MessageFragment? {
        MainFragmentActionHandler(current() as MainFragment, 5).invoke(station.id)
        Screen.settle(3.0) { sheet()?.binding?.titleView?.text?.toString() == station.name }
        sheet()!!.binding!!.messageButton.performClick()
        Screen.settle(3.0) { current() is MessageFragment }
        return current() as? MessageFragment
    }

    private fun sheet() = navHost.childFragmentManager.fragments.filterIsInstance<PlayerBottomSheetFragment>().firstOrNull()

    @Test
    fun theMessageScreenRefusesAnEmptyTextAndALink() {
        startApp()
        val screen = openMessageScreen()!!
        val b = screen.viewBinding!!
        assertEquals("Send a message on air", b.btnSend.text.toString())
        assertFalse(b.btnSend.isEnabled)

        b.messageEditText.setText("   ")
        assertFalse(b.btnSend.isEnabled)
        assertEquals("The message must not be empty", b.label.text.toString())
        b.messageEditText.setText("")
        assertFalse(b.btnSend.isEnabled)
        b.messageEditText.setText("Listen at www.example.com")
        assertFalse(b.btnSend.isEnabled)
        assertEquals("The message must not contain links", b.label.text.toString())
        b.messageEditText.setText("Hello to everyone at work")
        assertTrue(b.btnSend.isEnabled)
        assertEquals(View.GONE, b.label.visibility)

        // The name is optional, but a link in it is refused too.
        b.nameEditText.setText("http://spam.example")
        assertFalse(b.btnSend.isEnabled)
        b.nameEditText.setText("Anna")
        assertTrue(b.btnSend.isEnabled)
        b.nameEditText.setText("")
        assertTrue(b.btnSend.isEnabled)
    }

    @Test
    fun aPurchaseLeftOrRefusedSendsNoMessage() {
        startApp()
        val screen = openMessageScreen()!!
        screen.viewBinding!!.messageEditText.setText("Hello   to\neveryone")
        screen.viewBinding!!.nameEditText.setText("Anna")
        screen.viewBinding!!.btnSend.performClick()
        Screen.settle(3.0) { current() is MessagePurchaseFragment }
        val purchase = current() as MessagePurchaseFragment
        Screen.settle(3.0) { purchase.config != null && purchase.viewBinding?.button?.isEnabled == true }
        assertEquals("Anna: Hello to everyone", purchase.viewBinding!!.label.text.toString())
        // This station's product, in the price test's variant (0: a, else b).
        val variant = activity.getSharedPreferences("radio", 0).getInt("ab_test_show_message_price", -1)
        val product = if (variant == 0) "send_message_one_station_a" else "send_message_one_station_b"
        assertEquals(product, purchase.config!!.productDetails.productId)

        // The user leaves Play's purchase screen: nothing is paid, the button is back.
        purchase.viewBinding!!.button.performClick()
        // the message is saved off the main thread
        Screen.settle(3.0) { purchase.viewBinding?.button?.isEnabled == true && DatabaseStationRepository.daoSession.messageEntityDao.loadAll().isNotEmpty() }
        assertTrue(purchase.viewBinding!!.button.isEnabled)
        // The message waits in MESSAGE_ENTITY for its purchase, for this station.
        val stored = DatabaseStationRepository.daoSession.messageEntityDao.loadAll().single()
        assertEquals("Hello to everyone", stored.message)
        assertEquals("Anna", stored.name)
        assertEquals(station.id, stored.stationId)
        assertEquals(product, stored.productId)
        assertNull(stored.purchaseToken)

        // Play completes a purchase whose signature the app's check refuses: still unpaid.
        val json = """{"orderId":"GPA.7","packageName":"ru.talnefen.radio","productId":"$product",""" +
            """"purchaseTime":1700000000000,"purchaseState":0,"purchaseToken":"msg-token-1"}"""
        FakePlayStore.nextPurchase = Purchase(json, "c2lnbmVkIGJ5IG5vYm9keQ==")
        purchase.viewBinding!!.button.performClick()
        Screen.settle(4.0)
        assertNull(FakePlayStore.nextPurchase)

        assertTrue(backend.server.messages().isEmpty())
        assertEquals(R.id.navigation_message_purchase, navHost.navController.currentDestination?.id)
    }

    @Test
    fun storedMessagesOlderThanADayAreConsumedAndDeleted() {
        startApp()
        // Two paid messages left from earlier runs: one of 25 hours, one of an hour.
        val hour = 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        val dao = DatabaseStationRepository.daoSession.messageEntityDao
        dao.insert(MessageEntity("Old", "Anna", station.id, "GPA.1", "send_message_one_station_b", "old-token", now - 25 * hour, "u-1"))
        dao.insert(MessageEntity("New", "Anna", station.id, "GPA.2", "send_message_one_station_b", "new-token", now - hour, "u-2"))
        val owned = mutableListOf(
            Purchase("""{"orderId":"GPA.1","productId":"send_message_one_station_b","purchaseState":0,"purchaseToken":"old-token"}""", "x"),
            Purchase("""{"orderId":"GPA.2","productId":"send_message_one_station_b","purchaseState":0,"purchaseToken":"new-token"}""", "x"),
        )
        FakePlayStore.purchases[BillingClient.ProductType.INAPP] = owned

        openMessageScreen()
        Screen.settle(4.0) { dao.count() == 1L }

        assertEquals(listOf("New"), dao.loadAll().map { it.message })
        // Play consumed the old one's purchase only.
        assertEquals(listOf("new-token"), owned.map { it.purchaseToken })
        // The young one waits: the pending screen opens over the message screen.
        assertTrue(current() is MessagePendingFragment)
        assertTrue(backend.server.messages().isEmpty())
    }
}
