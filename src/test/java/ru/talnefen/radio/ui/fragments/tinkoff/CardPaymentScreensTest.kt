package ru.talnefen.radio.ui.fragments.tinkoff

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import callbacks.SuccessFragmentCallbacks
import host.BackendRule
import host.Screen
import navigation.NavigationExtensions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.talnefen.radio.R
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * Premium by card / fast payment: the card paywall (the onboarding A/B test's alternate
 * template) with the stand-in's product, a payment the stand-in reports unpaid, the success
 * screen's e-mail rule, and the repair screen's look-up by e-mail.
 */
@RunWith(RobolectricTestRunner::class)
class CardPaymentScreensTest {

    @get:Rule
    val backend = BackendRule()

    private val app get() = RuntimeEnvironment.getApplication() as RadioApp
    private val deviceId = "card-screens-device"

    @Before
    fun cardPaywallGroup() {
        SuccessFragmentCallbacks.isPaymentStarted = false
        SuccessFragmentCallbacks.isPaymentConfirmed = false
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, deviceId)
        app.getSharedPreferences("abtest", 0).edit().putBoolean("on_boarding_alternate", true).commit()
    }

    private var started: ActivityController<MainActivity>? = null

    /** The session dialog's poll runs until the dialog is destroyed: it must not poll the next test's orders. */
    @After
    fun closeTheScreen() {
        started?.pause()?.stop()?.destroy()
    }

    /** A new user, online: the start opens the onboarding paywall, here its card template. */
    private fun startAtPaywall(): MainActivity {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        app.getSharedPreferences("radio", Context.MODE_PRIVATE).edit().putInt("shared_app_launches", 0).commit()
        Screen.bindMediaService()
        started = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = started!!.get()
        Screen.settle(10.0) { paywall(activity)?.viewBinding?.onBoardingAccentText?.text?.isNotEmpty() == true }
        return activity
    }

    private fun current(activity: MainActivity): Fragment? = NavigationExtensions.currentFragment(activity.supportFragmentManager)
    private fun paywall(activity: MainActivity) = current(activity) as? TinkoffSubscriptionOnBoardingFragment
    private fun texts(activity: MainActivity) = Screen.texts(activity.window.decorView).map { it.substringBefore("    [") }

    /**
     * The session dialog polls in real time (every 3 s), while Screen.settle moves the main
     * looper's clock: settle until [done] or until [seconds] of real time have passed.
     */
    private fun awaitPolling(seconds: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) Screen.settle(0.5)
    }

    /** Both consents, then "Pay", then the pre-payment screen's "Pay": the paywall follows the session. */
    private fun pay(activity: MainActivity) {
        val paywall = paywall(activity)!!.viewBinding!!
        paywall.onBoardingEulaCheck.performClick()
        paywall.onBoardingPrivacyCheck.performClick()
        paywall.onBoardingPayButton.performClick()
        Screen.settle(5.0) { activity.navController.currentDestination?.id == R.id.tinkoffSubscriptionPrePaymentFragment }
        assertEquals(R.id.tinkoffSubscriptionPrePaymentFragment, activity.navController.currentDestination?.id)
        Screen.click(activity.window.decorView, "Pay")
        Screen.settle(3.0) { activity.navController.currentDestination?.id == R.id.paymentSessionDialog }
    }

    @Test
    fun theCardPaywallShowsTheBackendsProductAndPrice() {
        // The stand-in sells one product: 29900 kopecks.
        val activity = startAtPaywall()

        assertEquals(R.id.onboarding_template_alternate, activity.navController.currentDestination?.id)
        val shown = texts(activity)
        assertTrue(shown.toString(), shown.containsAll(listOf("Премиум на месяц", "299 ₽")))
        assertFalse(paywall(activity)!!.viewBinding!!.onBoardingPayButton.isEnabled)
        assertEquals(1, backend.server.requests("/api/v1/subscription/products").size)
    }

    @Test
    fun aPaymentTheBackendReportsUnpaidNeverGivesPremium() {
        val activity = startAtPaywall()
        pay(activity)

        // The order was made for this device and its payment page opened.
        val order = backend.server.requests("/api/v1/subscription/order").single().json()
        assertEquals(deviceId, order["android_id"])
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith("https://pay.example/sbp/order-"))
        // The session dialog polls; the stand-in keeps answering unpaid.
        assertEquals(R.id.paymentSessionDialog, activity.navController.currentDestination?.id)
        awaitPolling(10) { backend.server.requests("/api/v1/subscription/sbp/status").size >= 3 }
        assertTrue(backend.server.requests("/api/v1/subscription/sbp/status").size >= 3)
        assertTrue(backend.server.requests("/api/v1/subscription/confirm").isEmpty())
        assertFalse(app.isPremium)
        assertFalse(SuccessFragmentCallbacks.isPaymentConfirmed)
        assertEquals(R.id.paymentSessionDialog, activity.navController.currentDestination?.id)
        assertTrue(app.getSharedPreferences("radio", 0).getBoolean("shared_is_payment_session", false))
    }

    @Test
    fun theSuccessScreenRefusesAnInvalidEmail() {
        val activity = startAtPaywall()
        pay(activity)
        // The payment goes through (the test's own call): the session ends on the success screen.
        backend.payCardSubscription(deviceId)
        awaitPolling(10) { activity.navController.currentDestination?.id == R.id.tinkoffSubscriptionSuccessFragment }
        assertEquals(R.id.tinkoffSubscriptionSuccessFragment, activity.navController.currentDestination?.id)
        assertTrue(app.isPremium)

        val success = current(activity) as TinkoffSubscriptionSuccessFragment
        val binding = success.viewBinding!!
        binding.emailInput.setText("not-an-email")
        assertFalse(binding.sendButton.isEnabled)
        binding.sendButton.performClick()
        Screen.settle(1.0)

        assertTrue(backend.server.requests("/api/v1/subscription/email").isEmpty())
        assertEquals(R.id.tinkoffSubscriptionSuccessFragment, activity.navController.currentDestination?.id)

        // A valid one is taken and the screen closes.
        binding.emailInput.setText("listener@example.com")
        assertTrue(binding.sendButton.isEnabled)
        binding.sendButton.performClick()
        Screen.settle(5.0) { activity.navController.currentDestination?.id != R.id.tinkoffSubscriptionSuccessFragment }
        assertEquals("listener@example.com", backend.server.requests("/api/v1/subscription/email").single().json()["email"])
    }

    @Test
    fun repairWithAnUnknownEmailShowsTheErrorState() {
        Screen.bindMediaService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle(3.0)
        // The repair screen's opener is not in the first commit: it is opened through the graph.
        activity.navController.navigate(R.id.tinkoffSubscriptionRepairFragment)
        Screen.settle(1.0)
        val repair = current(activity) as TinkoffSubscriptionRepairFragment
        val binding = repair.viewBinding!!

        binding.emailInput.setText("nobody@example.com")
        Screen.click(activity.window.decorView, "Check")
        Screen.settle(5.0) { repair.state == subscription.SubscriptionState.ERROR }

        assertEquals(subscription.SubscriptionState.ERROR, repair.state)
        assertEquals("nobody@example.com", backend.server.requests("/api/v1/subscription/customer").single().json()["email"])
        assertTrue(texts(activity).toString(), "No subscription with this e-mail" in texts(activity))
        assertEquals(View.VISIBLE, binding.retryContainer.visibility)
        assertEquals(View.GONE, binding.checkButton.visibility)
        assertFalse(binding.emailInput.isEnabled)
    }
}
