package ads

import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import app.billing.BillingRepository
import com.android.billingclient.api.FakePlayStore
import com.applovin.mediation.ads.FakeMaxAdServer
import host.BackendRule
import host.Screen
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
import ru.talnefen.radio.R
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.ui.activity.MainActivity
import storage.PrefsHolder
import viewmodel.MainViewModel

/** Ads for users without premium: the MAX app-open ad with its daily cap, none with premium. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @get:Rule
    val backend = BackendRule()

    private val app get() = RuntimeEnvironment.getApplication() as RadioApp
    private val appOpenId get() = app.getString(R.string.max_app_open_id)

    @Before
    fun fourthLaunchWithAnAdToGive() {
        FakePlayStore.reset()
        BillingRepository.instance = null
        app.isPremium = false
        MainViewModel.initialized = false
        FakeMaxAdServer.reset()
        FakeMaxAdServer.appOpenFill = true
        // A user past the four launches from which ads show (FB_CONFIG_N_LAUNCH_APP).
        PrefsHolder.put(4L, "COUNT_TIME_LAUNCH_APP")
        startProcessLifecycle()
    }

    /**
     * Android creates the manifest's androidx.startup provider when the process starts, which
     * attaches ProcessLifecycleOwner (the app-open ads' observer) to the app; Robolectric creates no
     * providers, and androidx.startup remembers the app of the first test, so do it here per app.
     */
    private fun startProcessLifecycle() {
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.buildContentProvider(InitializationProvider::class.java).create("ru.talnefen.radio.androidx-startup")
    }

    private var controller: ActivityController<MainActivity>? = null

    private fun start(): ActivityController<MainActivity> {
        Screen.bindMediaService()
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }
    }

    /** The user leaves the app and comes back to it (the process goes to the background and back). */
    private fun leaveAndComeBack(controller: ActivityController<MainActivity>) {
        controller.pause().stop()
        Screen.settle(2.0)
        controller.restart().start().resume()
        Screen.settle(2.0)
    }

    private fun appOpenRequests() = FakeMaxAdServer.requests().count { it == appOpenId }

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        Screen.settle(1.0)
    }

    @Test
    fun theDailyCapStopsASecondAppOpenAdTheSameDay() {
        val controller = start()
        Screen.settle(3.0)
        assertTrue(FakeMaxAdServer.requests().toString(), appOpenRequests() > 0)
        // The loaded ad shows when the user next brings the app to the front.
        leaveAndComeBack(controller)
        assertEquals(listOf(appOpenId), FakeMaxAdServer.shown())

        // Later the same day, the one-minute cooldown long past: the cap of one a day holds.
        PrefsHolder.put(System.currentTimeMillis() - 10 * 60_000L, "APP_OPEN_LAST_DISPLAY_TIME")
        val requestsBefore = appOpenRequests()
        leaveAndComeBack(controller)

        assertEquals(listOf(appOpenId), FakeMaxAdServer.shown())
        assertEquals(requestsBefore, appOpenRequests())
    }

    @Test
    fun withPremiumNoAdIsRequestedOrShown() {
        FakeMaxAdServer.appOpenFill = false
        val controller = start()
        Screen.settle(5.0)
        // Without premium, coming back asks for an app-open ad again (the first load found none).
        var requests = appOpenRequests()
        leaveAndComeBack(controller)
        assertTrue(FakeMaxAdServer.requests().toString(), appOpenRequests() > requests)
        assertTrue(AdManager.bannerView!!.isAutoRefreshEnabled)

        // The payment backend now reports this device's card subscription paid; the app asks it
        // when it comes back to the foreground, and that is premium, the app's way.
        backend.payCardSubscription("ads-device")
        leaveAndComeBack(controller)
        Screen.settle(10.0) { app.isPremium }
        assertTrue(app.isPremium)
        FakeMaxAdServer.appOpenFill = true
        requests = FakeMaxAdServer.requests().size
        leaveAndComeBack(controller)

        assertEquals(FakeMaxAdServer.requests().toString(), requests, FakeMaxAdServer.requests().size)
        assertEquals(emptyList<String>(), FakeMaxAdServer.shown())
        // Nor does the banner refresh itself any more (the stand-in's view never fills).
        assertFalse(AdManager.bannerView!!.isAutoRefreshEnabled)
    }
}
