/*
 * Starts the app with its catalogue synced and finds the NetworkStateCallback that MainActivity
 * registered with ConnectivityManager. It calls the callback's onAvailable directly, then waits
 * for the station catalogue endpoint to be requested again.
 */
package app.main

import android.content.Context
import android.net.ConnectivityManager
import host.BackendRule
import host.Screen
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talnefen.radio.ui.fragments.SettingsScreens

/** MainActivity's network callback: a network coming back while the app is shown syncs the catalogue again. */
@RunWith(RobolectricTestRunner::class)
class NetworkStateCallbackTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun networkComingBackSyncsTheCatalogue() {
        val activity = SettingsScreens.startSynced(backend)
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // single() fails the test if no callback of this type is registered, or more than one.
        val callback = shadowOf(cm).networkCallbacks.filterIsInstance<NetworkStateCallback>().single()
        // The count is taken here so the requests from the initial sync do not count toward the
        // check.
        val before = backend.server.requests("/api/v1/radio/getRadiostation").size

        callback.onAvailable(cm.activeNetwork!!)
        Screen.settle(5.0) { backend.server.requests("/api/v1/radio/getRadiostation").size > before }
        // Repeats the wait's condition as an assertion, so the test fails if the count never rose.
        assertTrue(backend.server.requests("/api/v1/radio/getRadiostation").size > before)
    }
}
