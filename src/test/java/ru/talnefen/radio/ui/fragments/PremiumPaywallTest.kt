/*
 * Robolectric tests of the Google Play paywall against FakePlayStore. A @Before method resets the
 * fake store, the BillingRepository singleton, the app's premium flag and
 * MainViewModel.initialized, so each test starts unpaid. Tests set the launch counter to 0 so the
 * start opens the onboarding paywall, and mark the network online through the shadowed
 * ConnectivityManager. Each then starts the activity with the media service bound and reads the
 * screen through Screen.texts and the current fragment cast to OnBoardingFragment. Checks cover
 * the reason, the price text from the store, the navigation destination and, after a purchase, the
 * signature check, the cached purchase table and the premium flags of the app, view model and
 * service.
 */
package ru.talnefen.radio.ui.fragments

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.billing.BillingRepository
import app.cydevan.DatabaseStationRepository
import billing.PurchaseData
import com.android.billingclient.api.FakePlayStore
import com.android.billingclient.api.Purchase
import host.BackendRule
import host.Screen
import navigation.NavigationExtensions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.talnefen.radio.R
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.utils.service.MediaService
import viewmodel.MainViewModel

/** Premium through Google Play: the paywall at first start, a refused purchase, a gate. */
@RunWith(RobolectricTestRunner::class)
class PremiumPaywallTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Cast to RadioApp so the tests can set and read isPremium.
     */
    private val app get() = RuntimeEnvironment.getApplication() as RadioApp
    /**
     * Either id counts as the paywall, since the app may open either one.
     */
    private val paywalls = setOf(R.id.onboarding_template, R.id.onboarding_template_alternate)
    /**
     * Set by start(); the purchase test reads its isPurchased flag.
     */
    private lateinit var service: MediaService

    @Before
    fun unpaid() {
        FakePlayStore.reset()
        // The billing repository is the app's singleton: each test starts the app afresh.
        BillingRepository.instance = null
        app.isPremium = false
        // Reset along with the singleton, so state set by a previous test's start does not carry
        // over.
        MainViewModel.initialized = false
    }

    /** A new user: the start opens the paywall (BackendRule starts returning ones). */
    private fun firstStart() =
        app.getSharedPreferences("radio", Context.MODE_PRIVATE).edit().putInt("shared_app_launches", 0).commit()

    private fun online() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Wi-Fi capabilities registered on the active network make the app's connectivity checks
        // report a connection.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun start(): MainActivity {
        // Bound before the activity is built, so the activity connects to this service.
        service = Screen.bindMediaService()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Null whenever the current fragment is not the onboarding screen, so callers can test for the
     * paywall with ?. .
     */
    private fun paywall(activity: MainActivity) =
        NavigationExtensions.currentFragment(activity.supportFragmentManager) as? OnBoardingFragment

    /**
     * Cuts each text at four spaces and "[", keeping only the visible label. A text without that
     * marker is kept whole.
     */
    private fun texts(activity: MainActivity) = Screen.texts(activity.window.decorView).map { it.substringBefore("    [") }

    @Test
    fun firstStartOpensTheOnboardingPaywallWithPlaysPrice() {
        online()
        firstStart()
        val activity = start()
        // The price line appears only once the fake store's product details have reached the
        // screen.
        Screen.settle(10.0) { "30 days free, then 1.00 USD" in texts(activity) }

        assertTrue(activity.navController.currentDestination?.id in paywalls)
        // Reason 10 marks the paywall shown at first start.
        assertEquals(10, paywall(activity)!!.shownReason)
        val shown = texts(activity)
        assertTrue(shown.toString(), shown.containsAll(listOf("Premium through Google Play", "30 days free, then 1.00 USD", "Not now")))

        // The policy link opens the policy page in the browser.
        val policy = Intent(Intent.ACTION_VIEW, Uri.parse("https://legal.example/policy"))
        // Gives the view intent an activity to resolve to, so starting it is recorded rather than
        // failing.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(policy, browser)
        Screen.click(activity.window.decorView, "Privacy policy")
        assertEquals("https://legal.example/policy", shadowOf(activity).nextStartedActivity?.dataString)

        // "Not now", even tapped twice, closes it, back to the home screen, whose genres open their stations.
        Screen.click(activity.window.decorView, "Not now")
        // A second tap right after the first must not navigate again or fail, so the home screen
        // is still current.
        Screen.click(activity.window.decorView, "Not now")
        Screen.settle(1.0)
        assertEquals(R.id.mainFragment, activity.navController.currentDestination?.id)
        // Tapping a genre on the home screen opens its station group.
        Screen.click(activity.window.decorView, "Rock")
        Screen.settle(1.0)
        assertEquals(R.id.groupFragment, activity.navController.currentDestination?.id)
    }

    @Test
    fun aPurchaseWithABadSignatureIsRefusedAndPremiumStaysOff() {
        online()
        firstStart()
        val activity = start()
        // Waits until the subscribe button is enabled, that is, until the product can be bought.
        Screen.settle(10.0) { paywall(activity)?.viewBinding?.subscribeButton?.isEnabled == true }
        val json = """{"orderId":"GPA.1","packageName":"ru.talnefen.radio","productId":"trial_30days_2.1",""" +
            """"purchaseTime":1700000000000,"purchaseState":0,"purchaseToken":"token-1","acknowledged":false}"""
        // The signature does not verify against the JSON, so the app's check must refuse the
        // purchase.
        val purchase = Purchase(json, "c2lnbmVkIGJ5IG5vYm9keQ==")
        // The fake store completes the next purchase flow with this purchase and then clears the
        // field.
        FakePlayStore.nextPurchase = purchase

        Screen.click(activity.window.decorView, "Try for free")
        Screen.settle(3.0)

        // Play completed the purchase, and the app's signature check refused it.
        assertNull(FakePlayStore.nextPurchase)
        // Rebuilt from the same fields, so the refusal can be checked by calling verifySignature
        // directly.
        val record = PurchaseData("trial_30days_2.1", "token-1", json, "GPA.1", 1, purchase.signature)
        assertFalse(BillingRepository.verifySignature(BillingRepository.instance!!, record))
        // A refused purchase is not cached.
        assertEquals(0L, DatabaseStationRepository.daoSession.cachedPurchaseDao.count())
        assertFalse(app.isPremium)
        assertFalse(activity.mainViewModel.premiumState.value)
        assertFalse(service.isPurchased)
        // The paywall stays open after the refusal.
        assertTrue(activity.navController.currentDestination?.id in paywalls)
    }

    @Test
    fun aPremiumGateOpensThePaywallWithItsReason() {
        // No firstStart here, so BackendRule's returning-user setup keeps the start on the home
        // screen.
        val activity = start()
        Screen.settle(4.0)
        assertEquals(R.id.mainFragment, activity.navController.currentDestination?.id)

        // The sleep timer without premium: a duration opens the paywall, reason 40. (Its opener is
        // not in the first commit; the sheet is opened through the graph over settings, as its own
        // test does.)
        activity.navController.navigate(R.id.settingsFragment)
        activity.navController.navigate(R.id.navigation_bottom_timer_view)
        Screen.settle(1.0)
        // The sheet lives in the nav host's child fragments. single() fails if it is absent or
        // opened twice.
        val sheet = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.filterIsInstance<TimerBottomSheetFragment>().single()
        // Picking a duration without premium must lead to the paywall instead of starting the
        // timer.
        sheet.requireDialog().findViewById<View>(R.id.firstTimerButton)!!.performClick()
        Screen.settle(5.0) { "30 days free, then 1.00 USD" in texts(activity) }

        assertTrue(activity.navController.currentDestination?.id in paywalls)
        // Reason 40 marks the sleep timer gate.
        assertEquals(40, paywall(activity)!!.shownReason)
        assertTrue(texts(activity).toString(), "30 days free, then 1.00 USD" in texts(activity))
        // Its close button leaves it.
        paywall(activity)!!.viewBinding!!.closeButton.performClick()
        Screen.settle(1.0)
        // Closing the paywall returns to the home screen, not to the settings screen under the
        // sheet.
        assertEquals(R.id.mainFragment, activity.navController.currentDestination?.id)
    }
}
