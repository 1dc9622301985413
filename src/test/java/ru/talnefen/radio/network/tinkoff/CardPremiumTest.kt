package ru.talnefen.radio.network.tinkoff

import android.provider.Settings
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
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.ui.activity.MainActivity

/** Premium by card: the app's start asks the payment backend for this device's subscription. */
@RunWith(RobolectricTestRunner::class)
class CardPremiumTest {

    @get:Rule
    val backend = BackendRule()

    private val androidId = "card-test-device"

    private fun start() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, androidId)
        Screen.bindMediaService()
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun aCardSubscriptionTheBackendReportsPaidGivesPremiumAtStart() {
        backend.server.setCardSubscriptionPaid(androidId, System.currentTimeMillis() / 1000 + 30 * 86400)
        start()
        Screen.settle(10.0) { RadioApp.instance.isPremium }

        assertTrue(RadioApp.instance.isPremium)
        assertEquals(androidId, backend.server.initDeviceRequests().first().json()["android_id"])
    }

    @Test
    fun anUnpaidOrEndedCardSubscriptionGivesNoPremium() {
        backend.server.setCardSubscriptionPaid("another-device", System.currentTimeMillis() / 1000 + 86400)
        start()
        Screen.settle(10.0) { backend.server.initDeviceRequests().isNotEmpty() }
        Screen.settle(2.0)
        assertFalse(RadioApp.instance.isPremium)

        // paid once, but the period is over
        backend.server.setCardSubscriptionPaid(androidId, System.currentTimeMillis() / 1000 - 60)
        start()
        Screen.settle(10.0) { backend.server.initDeviceRequests().size >= 2 }
        Screen.settle(2.0)
        assertFalse(RadioApp.instance.isPremium)
    }
}
