/*
 * Builds MainActivity under Robolectric, once with Wi-Fi reported and once with no network, and
 * checks when the view model's splash state reaches FINISHED. Online, the splash is still up after
 * one second of main-looper time and finished after more settling, by which point the onboarding
 * A/B preference and MainViewModel.initialized are set. Offline, it is finished as soon as setup
 * returns. start() resets the process-wide initialized flag and the launch counter before each
 * build, because both would otherwise carry over between tests.
 */
package app.fragment.callbacks

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import host.BackendRule
import host.Screen
import model.SplashState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.ui.activity.MainActivity
import viewmodel.MainViewModel
import java.time.Duration

/** The home screen's start-up flow (MainStartupFlow) lifts the start splash, so MainActivity draws. */
@RunWith(RobolectricTestRunner::class)
class MainStartupFlowTest {

    @get:Rule
    val backend = BackendRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Attaches shadow capabilities with the given transport to the current active network, so
     * capability checks on it see that transport.
     */
    private fun online(transport: Int) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(transport)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun start(): MainActivity {
        // The flow's "has run in this process" flag outlives a test in Robolectric's sandbox.
        MainViewModel.initialized = false
        // A new user (BackendRule starts returning ones): the start may open the paywall.
        app.getSharedPreferences("radio", 0).edit().putInt("shared_app_launches", 0).commit()
        Screen.bindMediaService()
        // setup() drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun onlineStartWithoutPremiumOpensTheOnboardingTestAndLiftsTheSplashAfterTheDelay() {
        online(NetworkCapabilities.TRANSPORT_WIFI)
        val activity = start()
        // Advances the main looper clock by one second and runs only the tasks due in that window,
        // so the splash must not be lifted yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertNotEquals(SplashState.FINISHED, activity.mainViewModel.splashState)

        // Lets the rest of the delayed start-up work run, after which the splash must be finished.
        Screen.settle(4.0)
        assertEquals(SplashState.FINISHED, activity.mainViewModel.splashState)
        // REQUIRED: the onboarding A/B test drew this user's template; the start-up has run.
        assertEquals(true, app.getSharedPreferences("abtest", 0).contains("on_boarding_alternate"))
        assertEquals(true, MainViewModel.initialized)
    }

    @Test
    fun offlineStartLiftsTheSplashAtOnce() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Both the default-network flag and the active NetworkInfo are cleared, so the activity
        // sees no connection through either.
        shadowOf(cm).setDefaultNetworkActive(false)
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity = start()
        // Checked with no idling after setup, so the offline path must finish the splash during
        // the activity's own start.
        assertEquals(SplashState.FINISHED, activity.mainViewModel.splashState)
        // Settling afterwards must leave the state at FINISHED.
        Screen.settle(1.0)
        assertEquals(SplashState.FINISHED, activity.mainViewModel.splashState)
    }
}
