package host

import android.provider.Settings
import backend.Backend
import androidx.lifecycle.ViewModelProvider
import app.cydevan.DatabaseStationRepository
import com.squareup.picasso.Picasso
import app.billing.BillingRepository
import com.android.billingclient.api.FakePlayStore
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.rules.ExternalResource
import premium.PremiumManager
import viewmodel.MainViewModel
import ru.talnefen.radio.network.tinkoff.SubscriptionRepository
import org.robolectric.RuntimeEnvironment

/**
 * Gives a test the backend stand-in (`stubs/backend`, package `backend`), started once per JVM,
 * and puts its default data back after the test (catalogue from `catalogue.json`, no recorded
 * requests), so each test starts from the defaults and still sees what its Application's
 * `onCreate` sent before the rule ran:
 *
 *     @get:Rule val backend = BackendRule()
 *     ... backend.server.addStation(42, "New FM", 2) ... backend.server.events() ...
 *
 * [BackendListener] starts the server before the first test. The app reaches it by its own
 * URLs through surefire's argLine (hosts file and trust store made by `build/backend-certs.sh`);
 * `-Dorg.robolectric.packagesToNotAcquire=backend.` keeps the `backend` classes out of
 * Robolectric's sandboxes, so all test classes share the one server.
 */
class BackendRule : ExternalResource() {

    val server: Backend get() = start()

    override fun before() {
        start()
        // A returning user: the first start's paywall (MainStartupFlow, at 0 launches) opens only
        // in tests that start as a new user.
        RuntimeEnvironment.getApplication().getSharedPreferences("radio", 0).edit()
            .putInt("shared_app_launches", 1).commit()
        // The onboarding paywall's A/B group (OnboardingAbTest): the Google Play template, unless a
        // test picks the card one (`on_boarding_alternate` true).
        RuntimeEnvironment.getApplication().getSharedPreferences("abtest", 0).edit()
            .putBoolean("on_boarding_alternate", false).commit()
    }

    override fun after() {
        // The test's playback services end with it: their sockets and handlers would post into
        // the next test.
        Screen.services.forEach { it.onDestroy() }
        Screen.services.clear()
        start().reset()
        resetImageLoader()
        // AndroidViewModelFactory keeps the Application of its first use in a static field: the
        // next test's view models would read the old one's preferences.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        // The app keeps its database open in a static: the next test opens its own, empty one.
        DatabaseStationRepository.instance = null
        MediaSessions.sessions.clear()
        MediaSessions.controllers.clear()
        // The billing repository is a process-wide singleton; the Play stand-in holds test purchases.
        BillingRepository.instance = null
        // The card subscription's state is process-wide too: the next test starts unpaid.
        (SubscriptionRepository::class.java.getDeclaredField("paidState").apply { isAccessible = true }
            .get(SubscriptionRepository) as MutableStateFlow<Boolean>).value = false
        FakePlayStore.reset()
        // A new process starts the home screen's start-up flow afresh (the 3-day offer opens on a
        // later start in the same process), and the offer's preference store is made on first use
        // with that process's application.
        MainViewModel.initialized = false
        PremiumManager::class.java.getDeclaredField("store").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Premium the app's way: this device gets [deviceId] as its ANDROID_ID, and the payment
     * backend stand-in reports its card subscription paid for a day.
     */
    fun payCardSubscription(deviceId: String) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, deviceId)
        server.setCardSubscriptionPaid(deviceId, System.currentTimeMillis() / 1000 + 86400)
    }

    companion object {
        /** The app builds Picasso's process-wide singleton in onCreate; the next start builds it again. */
        @JvmStatic
        fun resetImageLoader() {
            Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        }

        @JvmStatic
        fun start(): Backend {
            // Loaded inside a sandbox, each sandbox would start its own server on the same ports.
            check(!Backend::class.java.classLoader.javaClass.name.contains("Sandbox")) {
                "backend.* is loaded by Robolectric's sandbox: run with -Dorg.robolectric.packagesToNotAcquire=backend."
            }
            return Backend.start()
        }
    }
}
