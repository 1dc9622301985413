package ru.talnefen.radio.ui.fragments

import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import host.BackendRule
import host.Screen
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlarmManager
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.utils.service.MediaService
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.activity.MainActivity

/** Starting the app and moving through the settings screens as a user does, for the settings tests. */
object SettingsScreens {

    /** The playback service the last [start] made for the activity to bind. */
    lateinit var service: MediaService

    /** The last [start]'s activity, to pause and resume it as a system screen over it does. */
    lateinit var controller: ActivityController<MainActivity>

    /** MainActivity after start-up. */
    fun start(): MainActivity {
        service = Screen.bindMediaService()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        Screen.settle(3.0)
        return activity
    }

    /**
     * [start], then waits until the start's catalogue sync with the backend stand-in has been
     * answered and stored, so a later sync or sort is neither dropped nor overtaken by it.
     */
    fun startSynced(backend: BackendRule): MainActivity {
        val activity = start()
        Screen.settle(15.0) { backend.server.requests("/api/v1/radio/getRadiostation").isNotEmpty() }
        Screen.settle(2.0)
        return activity
    }

    /**
     * Premium the app's way (the card backend reports this device's subscription paid) with exact
     * alarms allowed: [startSynced], then the alarm list through Settings.
     */
    fun startPremiumAtAlarms(backend: BackendRule): MainActivity {
        backend.payCardSubscription("alarm-device")
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val activity = startSynced(backend)
        Screen.settle(10.0) { RadioApp.instance.isPremium }
        openFromMenu(activity, R.id.settingsFragment)
        click(activity, R.id.settingsAlarmLL)
        return activity
    }

    fun navHost(activity: MainActivity): NavHostFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()

    fun current(activity: MainActivity): Fragment = navHost(activity).childFragmentManager.primaryNavigationFragment!!

    fun click(activity: MainActivity, id: Int) {
        current(activity).requireView().findViewById<View>(id)!!.performClick()
        Screen.settle(1.0)
    }

    /**
     * The home screen's menu button, then the menu item [itemId]. The button opens the activity's
     * options panel, which Robolectric does not draw: the menu the activity builds is taken the way
     * the panel takes it (onCreateOptionsMenu) and its item is selected.
     */
    fun openFromMenu(activity: MainActivity, itemId: Int) {
        val button = current(activity).requireView().findViewById<View>(R.id.menuButton)!!
        button.performClick()
        val menu = PopupMenu(activity, button).menu
        check(activity.onCreateOptionsMenu(menu))
        val item = checkNotNull(menu.findItem(itemId)) { "the menu has no item $itemId" }
        check(activity.onOptionsItemSelected(item))
        Screen.settle(1.0)
    }
}
