package ru.talnefen.radio.ui.fragments.message.subscription

import android.provider.Settings
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.cydevan.DatabaseStationRepository
import host.BackendRule
import host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.message.MessagePendingFragment

/**
 * The message subscription's onboarding, from the app's start: with a message of the last
 * day still waiting, the player's message button leads to the pending screen, whose transition
 * view opens the onboarding. It shows the card product once the backend lists it; continue stays
 * off until both consents are checked, and then creates the card payment at the backend under the
 * source "messages", which becomes the payment session, and opens its payment page, whose failed
 * payment (result 500) leads to the timer screen.
 */
@RunWith(RobolectricTestRunner::class)
class MessageSubscriptionTest {

    @get:Rule
    val backend = BackendRule()

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var navHost: NavHostFragment

    private fun start(): MessageOnboardingFragment {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        Screen.bindMediaService()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        Screen.settle(10.0) { DatabaseStationRepository.daoSession.stationDao.count() > 0 }
        navHost = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
        navHost.navController.popBackStack(R.id.mainFragment, false)
        // A paid message from an hour ago still waits to go on air.
        val station = DatabaseStationRepository.daoSession.stationDao.loadAll().first()
        DatabaseStationRepository.daoSession.messageEntityDao.insert(MessageEntity("Hi", "Anna", station.id, "GPA.2",
            "send_message_one_station_b", "token-2", System.currentTimeMillis() - 3_600_000L, "u-2"))
        Screen.openPlayer(activity, station.id).binding!!.messageButton.performClick()
        Screen.settle(3.0) { navHost.childFragmentManager.primaryNavigationFragment is MessagePendingFragment }
        Screen.click(activity.window.decorView, "Send messages by subscription")
        Screen.settle(3.0) { navHost.childFragmentManager.primaryNavigationFragment is MessageOnboardingFragment }
        return navHost.childFragmentManager.primaryNavigationFragment as MessageOnboardingFragment
    }

    @Test
    fun continueNeedsBothConsentsAndThenCreatesThePayment() {
        val screen = start()
        Screen.settle(5.0) { screen.binding()?.continueButton?.visibility == View.VISIBLE }
        val b = screen.binding()!!
        assertEquals(View.VISIBLE, b.content.visibility)
        assertFalse(b.continueButton.isEnabled)

        b.msgEulaCheck.performClick()
        assertFalse(b.continueButton.isEnabled)
        b.msgEulaCheck.performClick()
        b.msgPrivacyCheck.performClick()
        assertFalse(b.continueButton.isEnabled)
        // Even a click that reaches the listener creates nothing without both consents.
        screen.continueClickListener.onClick(b.continueButton)
        Screen.settle(2.0)
        assertTrue(backend.server.requests("/api/v1/subscription/order").isEmpty())

        b.msgEulaCheck.performClick()
        assertTrue(b.continueButton.isEnabled)
        b.continueButton.performClick()
        Screen.settle(5.0) { backend.server.requests("/api/v1/subscription/sbp/qr").isNotEmpty() }
        val order = backend.server.requests("/api/v1/subscription/order").single().json()
        assertEquals("messages", order["source"])
        assertEquals("device-7", order["android_id"])
        // The payment page is ready: the payment session is on, and the screen shows its content again.
        Screen.settle(2.0) { b.continueButton.visibility == View.VISIBLE }
        assertTrue(activity.getSharedPreferences("radio", 0).getBoolean("shared_is_payment_session", false))
        assertEquals(View.VISIBLE, b.content.visibility)
        // ... and the payment page opens; its failed payment (result 500) leaves for the timer screen.
        val page = shadowOf(activity).nextStartedActivityForResult
        val orderId = backend.server.requests("/api/v1/subscription/sbp/qr").single().json()["order_id"]
        assertEquals("https://pay.example/sbp/$orderId", page.intent.dataString)
        shadowOf(activity).receiveResult(page.intent, 500, null)
        Screen.settle(2.0)
        assertEquals(R.id.messageTimerFragment, navHost.navController.currentDestination?.id)
        assertFalse(activity.getSharedPreferences("radio", 0).getBoolean("shared_is_payment_session", false))
    }

    @Test
    fun theDismissScreenLeavesTheFlowForTheHomeScreen() {
        start()
        navHost.navController.navigate(R.id.messageOnboardingDismissFragment)
        Screen.settle(2.0) { navHost.childFragmentManager.primaryNavigationFragment is MessageOnboardingDismissFragment }
        Screen.click(activity.window.decorView, "Stay")
        Screen.settle(1.0)
        assertEquals(R.id.messageOnboardingFragment, navHost.navController.currentDestination?.id)
        navHost.navController.navigate(R.id.messageOnboardingDismissFragment)
        Screen.settle(1.0)
        Screen.click(activity.window.decorView, "Leave")
        Screen.settle(1.0)
        assertEquals(R.id.mainFragment, navHost.navController.currentDestination?.id)
    }

    /**
     * Paid: the user comes back from the payment page, the session dialog polls the order, the
     * backend (the test's own call) reports it paid, and the success screen replaces the onboarding;
     * its e-mail goes to the backend for the receipts and continue ends the flow.
     */
    @Test
    fun aPaidSubscriptionOpensTheSuccessScreenAndSendsTheEmail() {
        val screen = start()
        Screen.settle(5.0) { screen.binding()?.continueButton?.visibility == View.VISIBLE }
        screen.binding()!!.msgEulaCheck.performClick()
        screen.binding()!!.msgPrivacyCheck.performClick()
        screen.binding()!!.continueButton.performClick()
        Screen.settle(5.0) { activity.getSharedPreferences("radio", 0).getBoolean("shared_is_payment_session", false) }
        controller.pause().resume()
        Screen.settle(3.0) { navHost.navController.currentDestination?.id == R.id.paymentSessionDialog }
        assertEquals(R.id.paymentSessionDialog, navHost.navController.currentDestination?.id)

        backend.payCardSubscription("device-7")
        val end = System.currentTimeMillis() + 10_000
        while (navHost.navController.currentDestination?.id != R.id.messageOnboardingSuccessFragment &&
            System.currentTimeMillis() < end) Screen.settle(0.5)
        val success = navHost.childFragmentManager.primaryNavigationFragment as MessageOnboardingSuccessFragment
        success.getViewBinding().msgSubscriptionEmailView.setText("listener@example.com")
        success.getViewBinding().msgSubscriptionContinueButton.performClick()
        Screen.settle(5.0) { navHost.navController.currentDestination?.id == R.id.mainFragment }
        assertEquals("listener@example.com", backend.server.requests("/api/v1/subscription/email").single().json()["email"])
        assertEquals(R.id.mainFragment, navHost.navController.currentDestination?.id)
        controller.pause().stop().destroy()
    }
}
