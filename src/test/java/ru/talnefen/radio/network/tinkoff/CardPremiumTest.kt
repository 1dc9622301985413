package ru.talnefen.radio.network.tinkoff

import android.provider.Settings
import android.view.View
import host.BackendRule
import navigation.NavigationExtensions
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
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionOnBoardingFragment
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.ui.activity.MainActivity

/** Premium by card: the app's start asks the payment backend for this device's subscription. */
@RunWith(RobolectricTestRunner::class)
class CardPremiumTest {

    @get:Rule
    val backend = BackendRule()

    private val androidId = "card-test-device"

    private fun start(): MainActivity {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, androidId)
        Screen.bindMediaService()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Settings (the toolbar menu) and its own-subscription row. */
    private fun openOwnSubscription(activity: MainActivity) {
        activity.navController.popBackStack(R.id.mainFragment, false)
        Screen.settle(1.0)
        shadowOf(activity).clickMenuItem(R.id.settingsFragment)
        Screen.settle(2.0)
        activity.findViewById<View>(R.id.listSettingMenu)!!.performClick()
        Screen.settle(2.0)
    }

    @Test
    fun aCardSubscriptionTheBackendReportsPaidGivesPremiumAtStart() {
        backend.server.setCardSubscriptionPaid(androidId, System.currentTimeMillis() / 1000 + 30 * 86400)
        val activity = start()
        Screen.settle(10.0) { RadioApp.instance.isPremium }

        assertTrue(RadioApp.instance.isPremium)
        assertEquals(androidId, backend.server.initDeviceRequests().first().json()["android_id"])
        // Settings' own subscription is the card subscription's about screen, whose cancel opens the cancel screen.
        openOwnSubscription(activity)
        assertEquals(R.id.tinkoffSubscriptionAboutFragment, activity.navController.currentDestination?.id)
        activity.findViewById<View>(R.id.cancelButton)!!.performClick()
        Screen.settle(1.0)
        assertEquals(R.id.tinkoffSubscriptionCancelFragment, activity.navController.currentDestination?.id)
    }

    @Test
    fun anUnpaidOrEndedCardSubscriptionGivesNoPremium() {
        backend.server.setCardSubscriptionPaid("another-device", System.currentTimeMillis() / 1000 + 86400)
        val activity = start()
        Screen.settle(10.0) { backend.server.initDeviceRequests().isNotEmpty() }
        Screen.settle(2.0)
        assertFalse(RadioApp.instance.isPremium)
        // Unsubscribed, settings' own subscription is the card subscription's onboarding.
        openOwnSubscription(activity)
        assertTrue(NavigationExtensions.currentFragment(activity.supportFragmentManager) is TinkoffSubscriptionOnBoardingFragment)

        // paid once, but the period is over
        backend.server.setCardSubscriptionPaid(androidId, System.currentTimeMillis() / 1000 - 60)
        start()
        Screen.settle(10.0) { backend.server.initDeviceRequests().size >= 2 }
        Screen.settle(2.0)
        assertFalse(RadioApp.instance.isPremium)
    }
}
