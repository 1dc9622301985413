/*
 * Tests card subscriptions: the start reports this device's ANDROID_ID to the payment backend, and
 * the subscription state that comes back decides premium. start() writes a fixed ANDROID_ID into
 * Settings.Secure before it builds MainActivity, so each init-device request carries an id the
 * backend was told about. openOwnSubscription goes from the settings menu to its subscription row
 * and returns the screen that opens. A paid subscription leads to the about screen, whose cancel
 * button opens the cancel screen. A subscription for another id, or one that has ended, gives no
 * premium and leads to onboarding.
 */
package ru.talnefen.radio.network.tinkoff

import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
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
import ru.talnefen.radio.R
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.ui.fragments.SettingsScreens
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionAboutFragment
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionCancelFragment
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionOnBoardingFragment
import ru.talnefen.radio.ui.activity.MainActivity

/** Premium by card: the app's start asks the payment backend for this device's subscription. */
@RunWith(RobolectricTestRunner::class)
class CardPremiumTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * The backend keys paid subscriptions on this id.
     */
    private val androidId = "card-test-device"

    private fun start(): MainActivity {
        // The id is written before the activity exists, because the start reads it when it sends
        // its request.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, androidId)
        Screen.bindMediaService()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Settings (home menu), then its own-subscription row: the card subscription's screen. */
    private fun openOwnSubscription(activity: MainActivity): Fragment {
        SettingsScreens.openFromMenu(activity, R.id.settingsFragment)
        SettingsScreens.click(activity, R.id.listSettingMenu)
        Screen.settle(2.0)
        return SettingsScreens.current(activity)
    }

    @Test
    fun aCardSubscriptionTheBackendReportsPaidGivesPremiumAtStart() {
        // The end time is in epoch seconds: 30 × 86400 = 2,592,000 s, so the subscription ends
        // thirty days from now.
        backend.server.setCardSubscriptionPaid(androidId, System.currentTimeMillis() / 1000 + 30 * 86400)
        val activity = start()
        Screen.settle(10.0) { RadioApp.instance.isPremium }

        assertTrue(RadioApp.instance.isPremium)
        // The device names itself by its ANDROID_ID in the first init-device request.
        assertEquals(androidId, backend.server.initDeviceRequests().first().json()["android_id"])
        // Subscribed: settings' own subscription is its about screen, which can cancel it.
        val about = openOwnSubscription(activity) as TinkoffSubscriptionAboutFragment
        val cancel = about.viewBinding!!.cancelButton
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        Screen.settle(1.0)
        assertTrue(SettingsScreens.current(activity) is TinkoffSubscriptionCancelFragment)
    }

    @Test
    fun anUnpaidOrEndedCardSubscriptionGivesNoPremium() {
        // This subscription is paid and runs for a day, but it belongs to another id, so this
        // device has none.
        backend.server.setCardSubscriptionPaid("another-device", System.currentTimeMillis() / 1000 + 86400)
        val activity = start()
        // No premium is the expected result, and nothing shows when it settles, so the test waits
        // for the request and then gives the reply two more seconds.
        Screen.settle(10.0) { backend.server.initDeviceRequests().isNotEmpty() }
        Screen.settle(2.0)
        assertFalse(RadioApp.instance.isPremium)
        // Not subscribed: settings' own subscription is the card subscription's onboarding.
        assertTrue(openOwnSubscription(activity) is TinkoffSubscriptionOnBoardingFragment)

        // paid once, but the period is over
        backend.server.setCardSubscriptionPaid(androidId, System.currentTimeMillis() / 1000 - 60)
        // This is a second start in the same process; its subscription ended 60 s ago.
        start()
        // The count includes the first start's request, so two or more means this start has asked
        // too.
        Screen.settle(10.0) { backend.server.initDeviceRequests().size >= 2 }
        Screen.settle(2.0)
        assertFalse(RadioApp.instance.isPremium)
    }
}
