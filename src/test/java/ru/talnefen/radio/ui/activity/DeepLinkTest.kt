/*
 * Tests station links: a dynamic link whose encoded `link` parameter holds a deep link with
 * stationId=3. In the first test the link is the activity's launch intent, and the view model's
 * lastStation becomes 3. A tap on the home screen's "Now" tile then makes the service play it. In
 * the second test the link arrives through newIntent on a running activity: a non-numeric id
 * leaves lastStation as it was, while a valid id sets it and opens the player sheet. In the third
 * test ResponseHandler is called with a built short link and starts a share chooser holding the
 * station name and the link.
 */
package ru.talnefen.radio.ui.activity

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import app.metadata.ResponseHandler
import com.google.firebase.dynamiclinks.ShortDynamicLink
import host.BackendRule
import host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.SettingsScreens
import viewmodel.MainViewModel

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    @get:Rule
    val backend = BackendRule()

    /** A shared station link: the dynamic link whose deep link names station 3. */
    private val link = Uri.parse("https://links.example/?link=" + Uri.encode("https://radio.example/station?stationId=3"))

    @Test
    fun aSharedLinkWithAStationIdOpensThatStation() {
        val app = RuntimeEnvironment.getApplication()
        val service = Screen.bindMediaService()
        // The VIEW intent is the launch intent, so the link is handled during the activity's
        // start-up.
        val activity = Robolectric.buildActivity(
            MainActivity::class.java, Intent(Intent.ACTION_VIEW, link, app, MainActivity::class.java),
        ).setup().get()
        // ViewModelProvider over the activity returns the activity-scoped MainViewModel, the same
        // instance the activity uses.
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        Screen.settle(10.0) { viewModel.lastStation.value.id == 3L }

        assertEquals(3L, viewModel.lastStation.value.id)
        // The home screen's "Now" tile shows it; the service plays none, so a tap plays it.
        val texts = Screen.texts(activity.window.decorView)
        // The entry is the visible text followed by four spaces and the view's id name in
        // brackets.
        assertTrue(texts.toString(), "Classic Rock Radio    [current_station_name]" in texts)
        // The service is not playing anything, so tapping "Now" starts the shown station.
        Screen.click(activity.window.decorView, "Now")
        Screen.settle(10.0) { service.currentStation.id == 3L }
        assertEquals(3L, service.currentStation.id)
    }

    @Test
    fun aSharedLinkWhileTheAppRunsOpensThatStation() {
        val app = RuntimeEnvironment.getApplication()
        Screen.bindMediaService()
        val running = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = running.get()
        Screen.settle(3.0)
        // Going to settings first moves the app off the home screen, so the final assertion shows
        // the link navigating to the player sheet.
        SettingsScreens.openFromMenu(activity, R.id.settingsFragment)
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]

        // A link whose station id is not a number opens no station.
        val before = viewModel.lastStation.value.id
        val broken = Uri.parse("https://links.example/?link=" + Uri.encode("https://radio.example/station?stationId=three"))
        // newIntent delivers the intent to the running activity instead of creating a new one.
        running.newIntent(Intent(Intent.ACTION_VIEW, broken, app, MainActivity::class.java))
        Screen.settle(2.0)
        // The id is the one read before the broken link, so any change would come from that link.
        assertEquals(before, viewModel.lastStation.value.id)

        running.newIntent(Intent(Intent.ACTION_VIEW, link, app, MainActivity::class.java))
        Screen.settle(10.0) { viewModel.lastStation.value.id == 3L }

        assertEquals(3L, viewModel.lastStation.value.id)
        // The link navigates the nav host to the player bottom sheet.
        assertEquals(R.id.playerBottomSheetFragment, SettingsScreens.navHost(activity).navController.currentDestination?.id)
    }

    @Test
    fun aBuiltShortLinkOpensTheShareSheet() {
        Screen.bindMediaService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle(2.0)
        val shortLink = Uri.parse("https://links.example/abc")

        // ResponseHandler is invoked directly with a ShortDynamicLink that supplies only the short
        // link.
        ResponseHandler(7, activity, "Sunny Pop FM").invoke(object : ShortDynamicLink {
            override fun getShortLink() = shortLink
        })

        // nextStartedActivity removes and returns the oldest intent the activity has started.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra(String) has been deprecated since API 33.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Sunny Pop FM") && text.contains("https://links.example/abc"))
    }
}
