/*
 * Robolectric tests that drive the alarm screens of MainActivity through the SettingsScreens
 * helpers and the BackendRule server, then check the alarm table through its DAO and the shadowed
 * AlarmManager. Most tests start the app and reach the alarm list, add or edit an alarm by clicks,
 * and wait with Screen.settle until the table or the current fragment shows the change. Ringing is
 * driven by calling AlarmReceiver.onReceive directly. Each service start that the shadow
 * application recorded is then passed to the bound MediaService's onStartCommand, because
 * Robolectric records started services instead of running them. Queued starts are drained first,
 * so only the receiver's starts reach the service.
 */
package ru.talnefen.radio.ui.fragments

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import android.util.SparseBooleanArray
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.common.AppFunctions
import app.cydevan.DatabaseStationRepository
import host.BackendRule
import host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.database.entity.PreviousStation
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.SettingsScreens.current
import ru.talnefen.radio.ui.fragments.SettingsScreens.navHost
import ru.talnefen.radio.ui.fragments.SettingsScreens.openFromMenu
import ru.talnefen.radio.ui.fragments.SettingsScreens.startSynced
import ru.talnefen.radio.utils.service.AlarmReceiver
import ru.talnefen.radio.utils.service.MediaService

/**
 * The alarm clock. Without premium the alarm screens save alarms switched off, with the station
 * played last, and switching one on opens the paywall (reason 30); with card premium an alarm is saved on and scheduled, with the
 * station picked in the search; an alarm of the ALARM table ringing plays its station and shows the
 * alarm notification.
 */
@RunWith(RobolectricTestRunner::class)
class AlarmTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * A getter, so each use reads the application that Robolectric created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The shadow's nextScheduledAlarm is null when no alarm is pending, which the tests use to
     * tell "not scheduled" from "scheduled".
     */
    private fun alarmManager() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /**
     * Reloads every row on each call, so each assertion sees what the fragments last wrote rather
     * than a cached list.
     */
    private fun alarms() = DatabaseStationRepository.daoSession.getAlarmDao().loadAll()

    /** The paywall opens where its destination is in the graph; until then navigateSafely drops it. */
    private fun assertPaywall(activity: MainActivity, reason: Int, otherwise: Int) {
        val nav = navHost(activity).navController
        val paywalls = listOf(R.id.onboarding_template, R.id.onboarding_template_alternate)
        // Either paywall id being in the graph picks the first branch. With neither id, the
        // navigation is dropped and the screen passed as otherwise must still be current.
        if (paywalls.any { nav.graph.findNode(it) != null }) {
            assertTrue(nav.currentDestination?.id in paywalls)
            // A null back stack entry or null arguments gives null here, which never equals an Int
            // reason, so the assertion fails.
            assertEquals(reason, nav.currentBackStackEntry?.arguments?.getInt("shown_reason_key"))
        } else {
            assertEquals(otherwise, nav.currentDestination?.id)
        }
    }

    @Test
    fun withoutPremiumANewAlarmIsSavedOffAndItsSwitchOpensThePaywall() {
        // The history rows are inserted after the start, so daoSession is already set up. The
        // tests that insert before starting call getDbHelper first.
        val activity = startSynced(backend)
        // The history: station 6, then station 3 played last, the new alarm's default station.
        val history = DatabaseStationRepository.daoSession.previousStationDao
        // Station 3 is inserted first but has the larger third value (2000 against 1000). The
        // assertion of 3 below therefore rules out picking simply the row inserted last.
        history.insert(PreviousStation(null, 3L, 2000L))
        history.insert(PreviousStation(null, 6L, 1000L))
        openFromMenu(activity, R.id.settingsFragment)
        SettingsScreens.click(activity, R.id.settingsAlarmLL)
        assertEquals(R.id.alarmFragment, navHost(activity).navController.currentDestination?.id)

        SettingsScreens.click(activity, R.id.alarmAddBtn)
        assertTrue(current(activity) is AddEditAlarmFragment)
        // footerView is the editor's save button. Saving stores the row and returns to the list,
        // and the settle below waits for both to happen.
        SettingsScreens.click(activity, R.id.footerView)
        Screen.settle(2.0) { alarms().isNotEmpty() && current(activity) is AlarmFragment }

        // single() fails if the save wrote no row or more than one.
        val saved = alarms().single()
        // Without premium the saved row is off even though the editor was saved normally.
        assertFalse(saved.isEnabled)
        assertEquals(3L, saved.stationId)
        // Monday to Friday, the editor's default.
        assertEquals(listOf(1, 2, 3, 4, 5), (1..7).filter { saved.listOfDays[it] })
        assertTrue(current(activity) is AlarmFragment)

        // The first child is the only row, since the adapter holds one alarm.
        val list = current(activity).requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        assertEquals(1, list.adapter!!.itemCount)
        // Without premium, switching the row on must leave the table unchanged and lead to the
        // paywall instead.
        list.getChildAt(0).findViewById<View>(R.id.alarmSwitch)!!.performClick()
        Screen.settle(1.0)

        assertFalse(alarms().single().isEnabled)
        // Nothing may be scheduled for an alarm that stayed off.
        assertNull(alarmManager().nextScheduledAlarm)
        assertPaywall(activity, 30, R.id.alarmFragment)
    }

    @Test
    fun withCardPremiumAnAlarmWithAStationPickedInTheSearchIsScheduledAndRingsIt() {
        // Notifications are granted before the start, so switching on is not held at the
        // permission prompt. The prompt case has its own test below.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val activity = SettingsScreens.startPremiumAtAlarms(backend)
        SettingsScreens.click(activity, R.id.alarmAddBtn)
        // The station row opens the search; a tapped result becomes the alarm's station, Back returns.
        Screen.click(current(activity).requireView(), app.getString(R.string.alarm_choose_station))
        Screen.settle(1.0)
        // A true second argument submits the query, which makes the search fetch its results.
        current(activity).requireView().findViewById<SearchView>(R.id.title)!!.setQuery("Dance", true)
        Screen.settle(2.0)
        // The assertion of station 6 below means the result labelled "Dance Floor" carries id 6 in
        // the backend's data.
        Screen.click(current(activity).requireView(), "Dance Floor")
        activity.onBackPressedDispatcher.onBackPressed()
        Screen.settle(1.0)
        assertTrue(current(activity) is AddEditAlarmFragment)
        SettingsScreens.click(activity, R.id.footerView)
        Screen.settle(2.0) { alarms().isNotEmpty() }

        val saved = alarms().single()
        assertTrue(saved.isEnabled)
        assertEquals(6L, saved.stationId)
        // The system fires the scheduled alarm; the receiver's service starts reach the service.
        val shadowApp = shadowOf(app)
        // Drains the service starts left over from the start-up. The empty loop body only consumes
        // them.
        while (shadowApp.nextStartedService != null) Unit
        // The saved intent of the scheduled PendingIntent is the broadcast the system would send,
        // so handing it to onReceive fires this very alarm.
        AlarmReceiver().onReceive(app, shadowOf(alarmManager().nextScheduledAlarm!!.operation).savedIntent)
        val service = SettingsScreens.service
        // generateSequence stops at the first null, so every start the receiver made is delivered
        // in order, each with start id 1.
        generateSequence { shadowApp.nextStartedService }.forEach { service.onStartCommand(it, 0, 1) }
        Screen.settle(10.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(6L, service.currentStation.id)
    }

    @Test
    fun withCardPremiumAnAlarmWithNoDayIsStoredOffAndTheEditorCloses() {
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val activity = SettingsScreens.startPremiumAtAlarms(backend)
        SettingsScreens.click(activity, R.id.alarmAddBtn)
        // Monday to Friday, the editor's default, unticked.
        val days = current(activity).requireView().findViewById<RecyclerView>(R.id.weekDaysView)!!
        // Tapping each of the first five day cells toggles it, so no day stays selected.
        for (i in 0 until 5) days.getChildAt(i).findViewById<View>(R.id.dayView)!!.performClick()
        SettingsScreens.click(activity, R.id.footerView)
        Screen.settle(2.0) { alarms().isNotEmpty() && current(activity) is AlarmFragment }

        // An alarm with no day is stored off and never scheduled, and the editor still closes back
        // to the list.
        assertFalse(alarms().single().isEnabled)
        assertTrue(current(activity) is AlarmFragment)
        assertNull(alarmManager().nextScheduledAlarm)
    }

    @Test
    fun withCardPremiumAnAlarmSavedBeforeExactAlarmsAreAllowedIsScheduledOnceTheyAre() {
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val activity = SettingsScreens.startPremiumAtAlarms(backend)
        // Refused after the start but before the save, so the new alarm cannot be scheduled and is
        // stored off.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        SettingsScreens.click(activity, R.id.alarmAddBtn)
        SettingsScreens.click(activity, R.id.footerView)
        assertFalse(alarms().single().isEnabled)

        // The user allows exact alarms in the system settings and comes back: the dialog closes.
        SettingsScreens.controller.pause()
        // Changed between pause and resume, so the new value is seen only by the resume path,
        // which enables and schedules the waiting alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        SettingsScreens.controller.resume()
        Screen.settle(2.0) { current(activity) is AlarmFragment }

        assertTrue(alarms().single().isEnabled)
        assertNotNull(alarmManager().nextScheduledAlarm)
        assertTrue(current(activity) is AlarmFragment)
    }

    @Test
    fun inEditModeTheFirstOfTwoAlarmsIsDeletedAndTheListShowsTheOther() {
        // Opens the database, so daoSession exists before the rows are inserted ahead of the
        // start.
        DatabaseStationRepository.getDbHelper(app)
        // Keys 1 to 7, with true for 1 to 5: the weekday set the editor uses by default.
        val days = SparseBooleanArray(7).apply { for (d in 1..7) put(d, d <= 5) }
        val dao = DatabaseStationRepository.daoSession.getAlarmDao()
        // A null id lets the greenDAO insert assign one and write it back to the entity, which
        // kept.id relies on below. The fifth argument is the enabled flag.
        dao.insert(Alarm(null, 1L, System.currentTimeMillis(), days, false, null, null))
        val kept = Alarm(null, 3L, System.currentTimeMillis(), days, false, null, null).also { dao.insert(it) }
        val activity = startSynced(backend)
        openFromMenu(activity, R.id.settingsFragment)
        SettingsScreens.click(activity, R.id.settingsAlarmLL)
        // Puts the list in edit mode, where each row shows a delete button.
        SettingsScreens.click(activity, R.id.editBtn)

        val list = current(activity).requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        // Row 0 is the first-inserted alarm. The assertion that kept survives holds only if the
        // list keeps insertion order.
        list.getChildAt(0).findViewById<View>(R.id.deleteButton)!!.performClick()
        Screen.settle(2.0) { alarms().size == 1 }

        // Both the table and the RecyclerView must drop the deleted row.
        assertEquals(listOf(kept.id), alarms().map { it.id })
        assertEquals(1, list.childCount)
    }

    @Test
    fun withCardPremiumASwitchTurnedOnThroughTheNotificationPromptShowsOn() {
        DatabaseStationRepository.getDbHelper(app)
        val days = SparseBooleanArray(7).apply { for (d in 1..7) put(d, d <= 5) }
        // Stored off, with POST_NOTIFICATIONS not granted in this test, so switching it on needs
        // the permission.
        DatabaseStationRepository.daoSession.getAlarmDao().insert(Alarm(null, 1L, System.currentTimeMillis(), days, false, null, null))
        val activity = SettingsScreens.startPremiumAtAlarms(backend)
        // The user dismisses the start's own prompt (a "no" that leaves no rationale).
        Screen.answerPermissionPrompt(activity, granted = false)
        // The row view is kept, so the same switch can be checked after the prompt is answered.
        val row = current(activity).requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.getChildAt(0)
        // With notifications not allowed, this tap brings up the system prompt instead of saving
        // at once.
        row.findViewById<View>(R.id.alarmSwitch)!!.performClick()
        Screen.settle(1.0)

        // The system prompt; the user allows notifications.
        Screen.answerPermissionPrompt(activity, granted = true)

        // Allowing notifications completes the pending switch: the row is on and scheduled, and
        // its switch is checked.
        assertTrue(alarms().single().isEnabled)
        assertNotNull(alarmManager().nextScheduledAlarm)
        assertTrue(row.findViewById<CompoundButton>(R.id.alarmSwitch)!!.isChecked)
    }

    @Test
    fun anEnabledAlarmRingsItsStationWithANotificationThatTurnsItOff() {
        // Bound before the activity is built, so the activity finds this service instance.
        val service = Screen.bindMediaService()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits for the station list request, then settles again so the fetched stations are in
        // the database.
        Screen.settle(15.0) { backend.server.requests("/api/v1/radio/getRadiostation").isNotEmpty() }
        Screen.settle(2.0)
        // A non-premium station, so it can play without premium.
        val station = DatabaseStationRepository.daoSession.stationDao.loadAll().first { !it.isPremium }
        val days = SparseBooleanArray(7).apply { for (d in 1..7) put(d, d <= 5) }
        val dao = DatabaseStationRepository.daoSession.getAlarmDao()
        val enabled = Alarm(null, station.id, System.currentTimeMillis(), days, true, null, null).also { dao.insert(it) }
        // This second alarm is off, so its station id only needs to differ from the first one.
        val disabled = Alarm(null, station.id + 1, System.currentTimeMillis(), days, false, null, null).also { dao.insert(it) }
        val shadowApp = shadowOf(app)
        // Drains the start-up's service starts, so the null check below sees only what the off
        // alarm's broadcast caused.
        while (shadowApp.nextStartedService != null) Unit

        // A switched-off alarm plays nothing.
        AlarmReceiver().onReceive(app, Intent(app, AlarmReceiver::class.java).putExtra(AlarmReceiver.KEY_ALARM_ID, disabled.id))
        assertNull(shadowApp.nextStartedService)

        // The system delivers the alarm's broadcast; the receiver's service starts reach the service.
        AlarmReceiver().onReceive(app, Intent(app, AlarmReceiver::class.java).putExtra(AlarmReceiver.KEY_ALARM_ID, enabled.id))
        // Each recorded start goes to the bound service with start id 1.
        generateSequence { shadowApp.nextStartedService }.forEach { service.onStartCommand(it, 0, 1) }
        Screen.settle(10.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING }

        assertEquals(station.id, service.currentStation.id)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getCurrentPlaybackState())
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The alarm notification is looked up by its id 1001.
        val alarmNotification = notifications.getNotification(1001)
        assertNotNull(alarmNotification)
        // "android.title" is the key under which Notification stores its title extra.
        assertEquals(station.name, alarmNotification.extras.getString("android.title"))
        // Rung once, it is set again for its next weekday.
        assertEquals(AppFunctions.nextTriggerTime(enabled, System.currentTimeMillis()), alarmManager().nextScheduledAlarm?.triggerAtMs)

        // Tapping the notification opens the app, which turns the alarm off.
        val tap = shadowOf(alarmNotification.contentIntent).savedIntent
        // The tap carries this action for MainActivity to handle.
        assertEquals("alarm_notify_clicked", tap.action)
        // A fresh MainActivity built with the tap intent handles the action as an app opened from
        // the notification would.
        Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        // The starts caused by the tap go to the service with start id 2.
        generateSequence { shadowApp.nextStartedService }.forEach { service.onStartCommand(it, 0, 2) }
        Screen.settle(1.0)
        // The tap removes the alarm notification but does not stop playback.
        assertNull(notifications.getNotification(1001))
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getCurrentPlaybackState())
    }
}
