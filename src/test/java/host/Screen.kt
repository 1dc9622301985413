package host

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import androidx.media.MediaBrowserServiceCompat
import androidx.navigation.fragment.NavHostFragment
import app.cydevan.DatabaseStationRepository
import app.fragment.callbacks.MainFragmentActionHandler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.database.entity.StationDao
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.MainFragment
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment
import ru.talnefen.radio.utils.service.MediaService

/** What the host does with a running app: start its services, let it settle, and read its screen. */
object Screen {

    /** The services [bindMediaService] made; BackendRule destroys them when the test ends. */
    val services = ArrayList<MediaService>()

    /**
     * Android creates the playback service when the activity's media browser binds to it;
     * Robolectric leaves that to the host, so the service is created here and its binder handed out.
     */
    fun bindMediaService(): MediaService {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MediaService::class.java).create().get()
        services.add(service)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MediaService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)),
        )
        return service
    }

    /** The home screen after a start, with the catalogue's first station. */
    class Home(val activity: MainActivity, val navHost: NavHostFragment, val station: Station)

    /**
     * Starts MainActivity, waits for the catalogue and brings the home screen to the top (above
     * the start-up flow's screens). A device has an ANDROID_ID (the install id that message and
     * payment requests carry); Robolectric has none, so the start gives it one.
     */
    fun startAtHome(): Home {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        bindMediaService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val stations = DatabaseStationRepository.daoSession.stationDao
        settle(10.0) { stations.count() > 0 }
        val station = stations.queryBuilder().orderAsc(StationDao.Properties.Id).limit(1).list().first()
        val navHost = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
        navHost.navController.popBackStack(R.id.mainFragment, false)
        settle(0.5)
        return Home(activity, navHost, station)
    }

    /**
     * Starts MainActivity, waits for the start's catalogue work (the user's country found, the
     * promoted stations stored, and [ready]) and picks the home screen's "Random".
     */
    fun startAndPickRandom(ready: () -> Boolean = { true }): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = activity.getSharedPreferences("radio", Context.MODE_PRIVATE)
        settle(10.0) { prefs.getString("shared_user_geo", "") != "" && prefs.contains("shared_promoted_random_station_id") && ready() }
        settle(2.0)
        click(activity.window.decorView, "Random")
        return activity
    }

    /**
     * Opens the full player over the home screen on station [id] with the home screen's "open this
     * station in the player" action (MainFragmentActionHandler, any type past 4), and waits for it.
     */
    fun openPlayer(activity: MainActivity, id: Long): PlayerBottomSheetFragment {
        val navHost = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
        MainFragmentActionHandler(navHost.childFragmentManager.primaryNavigationFragment as MainFragment, 5).invoke(id)
        fun sheet() = navHost.childFragmentManager.fragments.filterIsInstance<PlayerBottomSheetFragment>().firstOrNull()
        settle(3.0) { sheet()?.stationId == id }
        return sheet()!!
    }

    /**
     * Background threads (network, database, player) run in real time and post their results to
     * the main looper, which only moves when idled: take turns between the two for [seconds], or
     * until [done] holds.
     */
    fun settle(seconds: Double, done: () -> Boolean = { false }) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat((seconds * 4).toInt()) {
            looper.idleFor(Duration.ofMillis(250))
            if (done()) return
            Thread.sleep(50)
        }
        looper.idle()
    }

    /**
     * The user answers the system's permission prompt that [activity] shows, if one shows; the
     * answer comes back the way the system delivers it (the activity's permission result).
     */
    fun answerPermissionPrompt(activity: Activity, granted: Boolean) {
        val prompt = shadowOf(activity).lastRequestedPermission ?: return
        val shown = shadowOf(activity).nextStartedActivityForResult?.intent ?: return
        if (granted) shadowOf(activity.application).grantPermissions(*prompt.requestedPermissions)
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", prompt.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(prompt.requestedPermissions.size) { if (granted) 0 else -1 })
        shadowOf(activity).receiveResult(shown, Activity.RESULT_OK, answer)
        settle(1.0)
    }

    /** Texts of the visible TextViews (buttons included) under [root], in drawing order, with their ids. */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) {
                val id = if (v.id == View.NO_ID) "" else runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("")
                out += v.text.toString().replace('\n', ' ') + (if (id.isEmpty()) "" else "    [$id]")
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Clicks the visible TextView showing [text] under [root], or its nearest clickable parent. */
    fun click(root: View, text: String) {
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View = find(root) ?: throw AssertionError("No \"$text\" on screen: ${texts(root)}")
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
    }
}
