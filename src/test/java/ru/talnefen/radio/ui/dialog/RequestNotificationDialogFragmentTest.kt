/*
 * Tests when the app asks for notification permission. startWithAlarm opens the database, stores
 * an alarm, allows exact alarms, and sets whether the system asks for a rationale before it starts
 * the app. When a rationale is due, home navigates to the app's own dialog; otherwise the system
 * prompt is requested and home stays on mainFragment. A first start, with the launch count set to
 * 0, requests the permission. With premium, saving a new alarm opens the dialog first; its header
 * requests the permission, and granting it saves and schedules the alarm.
 */
package ru.talnefen.radio.ui.dialog

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.provider.Settings
import android.util.SparseBooleanArray
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.cydevan.DatabaseStationRepository
import host.BackendRule
import host.Screen
import ru.talnefen.radio.ui.fragments.SettingsScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * A first start asks for notifications. With an enabled alarm and exact alarms allowed, the home
 * screen asks: its own dialog once the user has said no before (rationale), else the system prompt;
 * the dialog's button asks the system while it still can, and an alarm saved through it is scheduled.
 */
@RunWith(RobolectricTestRunner::class)
class RequestNotificationDialogFragmentTest {

    @get:Rule
    val backend = BackendRule()

    private fun startWithAlarm(rationale: Boolean): MainActivity {
        val app = RuntimeEnvironment.getApplication() as Application
        // This opens the database so that daoSession exists before the alarm is inserted.
        DatabaseStationRepository.getDbHelper(app)
        DatabaseStationRepository.daoSession.alarmDao.insert(Alarm(1L, 0L, SparseBooleanArray(), null, null))
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // ShadowPackageManager returns this flag for shouldShowRequestPermissionRationale, which
        // picks the dialog or the system prompt.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, rationale)
        return SettingsScreens.start()
    }

    /**
     * The current destination is read from the first NavHostFragment among the activity's
     * fragments.
     */
    private fun destination(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first().navController.currentDestination?.id

    @Test
    fun afterAnEarlierNoTheAppsOwnDialogExplainsWhy() {
        val activity = startWithAlarm(rationale = true)
        assertEquals(R.id.dialog_name_to_open_notification_permission_request_fragment, destination(activity))
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
            .childFragmentManager.fragments.filterIsInstance<RequestNotificationDialogFragment>().single()
        val header = dialog.binding!!.headerTextView.text.toString()
        // The header may go on after the title, so only its start is compared.
        assertTrue(header, header.startsWith(activity.getString(R.string.notification_permission_title)))
    }

    @Test
    fun aFirstStartAsksForNotifications() {
        val app = RuntimeEnvironment.getApplication()
        // commit() stores a launch count of 0 synchronously before the start reads it.
        app.getSharedPreferences("radio", 0).edit().putInt("shared_app_launches", 0).commit()
        val activity = SettingsScreens.start()
        // The wait ends once the activity has recorded any permission request.
        Screen.settle(5.0) { shadowOf(activity).lastRequestedPermission != null }
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission?.requestedPermissions?.single())
    }

    @Test
    fun onAFirstAskTheAppsOwnDialogTurnsNotificationsOnByTheSystemPrompt() {
        // With premium a saved alarm needs notifications: the app's own dialog opens first.
        val activity = SettingsScreens.startPremiumAtAlarms(backend)
        SettingsScreens.click(activity, R.id.alarmAddBtn)
        SettingsScreens.click(activity, R.id.footerView)
        Screen.settle(2.0)
        val dialog = SettingsScreens.navHost(activity).childFragmentManager.fragments
            .filterIsInstance<RequestNotificationDialogFragment>().single()
        // The request recorded before the click is kept, so assertNotSame below proves that the
        // click made a new one.
        val asked = shadowOf(activity).lastRequestedPermission
        // Draining the recorded started activities leaves the next check with only what the click
        // starts.
        while (shadowOf(activity).nextStartedActivity != null) Unit

        dialog.binding!!.headerView.performClick()
        // The click does not open the app's details screen in system settings.
        assertNotEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity?.action)
        assertNotSame(asked, shadowOf(activity).lastRequestedPermission)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission?.requestedPermissions?.single())

        // The system prompt covers the app and the user allows: back in the app the dialog closes,
        // and the editor saves the alarm again, which schedules it, and closes.
        SettingsScreens.controller.pause()
        // The answer comes between pause and resume, the way a system prompt covers the activity
        // and then returns to it.
        Screen.answerPermissionPrompt(activity, granted = true)
        SettingsScreens.controller.resume()
        Screen.settle(1.0)
        assertTrue(DatabaseStationRepository.daoSession.alarmDao.loadAll().single().isEnabled)
        // Granting the permission leads to an alarm scheduled in AlarmManager.
        assertNotNull(shadowOf(activity.getSystemService(AlarmManager::class.java)).nextScheduledAlarm)
        assertEquals(R.id.alarmFragment, destination(activity))
    }

    @Test
    fun firstTimeTheSystemPromptIsShown() {
        val activity = startWithAlarm(rationale = false)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission?.requestedPermissions?.single())
        // Without a rationale the prompt comes from the system, and home stays on mainFragment.
        assertEquals(R.id.mainFragment, destination(activity))
        assertNull(activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
            .childFragmentManager.fragments.filterIsInstance<RequestNotificationDialogFragment>().firstOrNull())
    }
}
