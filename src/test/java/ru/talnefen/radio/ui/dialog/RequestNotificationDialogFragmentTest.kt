package ru.talnefen.radio.ui.dialog

import android.Manifest
import android.app.Application
import android.util.SparseBooleanArray
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.cydevan.DatabaseStationRepository
import host.BackendRule
import ru.talnefen.radio.ui.fragments.SettingsScreens
import org.junit.Assert.assertEquals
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
 * With an enabled alarm and exact alarms allowed, the home screen asks for notifications: its own
 * dialog once the user has said no before (rationale), else the system prompt.
 */
@RunWith(RobolectricTestRunner::class)
class RequestNotificationDialogFragmentTest {

    @get:Rule
    val backend = BackendRule()

    private fun startWithAlarm(rationale: Boolean): MainActivity {
        val app = RuntimeEnvironment.getApplication() as Application
        DatabaseStationRepository.getDbHelper(app)
        DatabaseStationRepository.daoSession.alarmDao.insert(Alarm(1L, 0L, SparseBooleanArray(), null, null))
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, rationale)
        return SettingsScreens.start()
    }

    private fun destination(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first().navController.currentDestination?.id

    @Test
    fun afterAnEarlierNoTheAppsOwnDialogExplainsWhy() {
        val activity = startWithAlarm(rationale = true)
        assertEquals(R.id.dialog_name_to_open_notification_permission_request_fragment, destination(activity))
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
            .childFragmentManager.fragments.filterIsInstance<RequestNotificationDialogFragment>().single()
        val header = dialog.binding!!.headerTextView.text.toString()
        assertTrue(header, header.startsWith(activity.getString(R.string.notification_permission_title)))
    }

    @Test
    fun firstTimeTheSystemPromptIsShown() {
        val activity = startWithAlarm(rationale = false)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission?.requestedPermissions?.single())
        assertEquals(R.id.mainFragment, destination(activity))
        assertNull(activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
            .childFragmentManager.fragments.filterIsInstance<RequestNotificationDialogFragment>().firstOrNull())
    }
}
