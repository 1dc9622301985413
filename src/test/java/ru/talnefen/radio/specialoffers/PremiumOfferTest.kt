package ru.talnefen.radio.specialoffers

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.fragment.app.Fragment
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import host.BackendRule
import host.Screen
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import offers.OfferTag
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import ru.talnefen.radio.utils.service.MediaService
import java.time.Duration
import ru.talnefen.radio.R
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.specialoffers.premium.components.LocalTimeBroadcastReceiver
import ru.talnefen.radio.specialoffers.premium.ui.fragments.PremiumFor3DaysOfferFragment
import ru.talnefen.radio.specialoffers.premium.workers.ReminderWorker
import ru.talnefen.radio.ui.activity.MainActivity
import java.util.TimeZone

/**
 * The "Premium for 3 days" offer: with offer 1 active on the backend, the app's start
 * opens the offer; its conditions screen accepts, which opens the day progress and enqueues
 * ReminderWorker (a promo notification only between 08:00 and 22:00 local time); listening on
 * three days gives premium.
 */
@RunWith(RobolectricTestRunner::class)
class PremiumOfferTest {

    @get:Rule
    val backend = BackendRule()

    private val zone: TimeZone = TimeZone.getDefault()

    /** The stand-in NTP server's clock runs this far ahead of the machine's. */
    private val NTP_AHEAD = 3_600_000L
    private val ntp = NtpStandIn { System.currentTimeMillis() + NTP_AHEAD }

    companion object {
        /** Offer 1 runs on the backend from the app's creation on (it fetches offers in onCreate). */
        @JvmStatic
        @BeforeClass
        fun offerOneIsActive() {
            BackendRule.start().setOffers(mapOf(1 to true))
        }
    }

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        ntp.close()
    }

    private lateinit var service: MediaService

    private fun offerOpensFromTheStart(): MainActivity {
        val app = RuntimeEnvironment.getApplication() as RadioApp
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        val radio = app.getSharedPreferences("radio", Context.MODE_PRIVATE)
        service = Screen.bindMediaService()
        // The first start stores the offers and runs the start-up flow once (the Google Play
        // paywall's turn); the next start of the screen in the same process opens the offer.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Screen.settle(8.0) { radio.getStringSet("offers", emptySet())!!.contains("1") }
        var activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun offer(): Fragment? = activity.supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }
            .firstOrNull { it is PremiumFor3DaysOfferFragment }
        Screen.settle(6.0) { offer() != null }
        if (offer() == null) {
            activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            Screen.settle(6.0) { offer() != null }
        }
        assertEquals(
            activity.navController.currentBackStack.value.map { it.destination.displayName }.toString(),
            R.id.premium_offer_onboard, activity.navController.currentDestination?.id
        )
        val texts = Screen.texts(activity.window.decorView).toString()
        assertTrue(texts, texts.contains("Premium for 3 days"))
        return activity
    }

    /**
     * A day's listening: the home screen's Random on the first day, the mini player's play on the
     * later ones; the user pauses before the day ends (the stand-in's streams last 30 s).
     */
    private fun listen(screen: View) {
        if (service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PAUSED) {
            screen.findViewById<View>(R.id.playPauseArea)!!.performClick()
        } else Screen.click(screen, "Random")
        Screen.settle(10.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PLAYING }
        Screen.settle(1.0)
        screen.findViewById<View>(R.id.playPauseArea)!!.performClick()
        Screen.settle(3.0) { service.getCurrentPlaybackState() == PlaybackStateCompat.STATE_PAUSED }
    }

    private fun reminders(): List<WorkInfo> =
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(ReminderWorker::class.java.name).get()

    /** Moves the default zone so that the local hour now is [hour]. */
    private fun localHour(hour: Int) {
        val utcHour = ((System.currentTimeMillis() / 3600000L) % 24).toInt()
        var offset = hour - utcHour
        if (offset < -12) offset += 24
        if (offset > 14) offset -= 24
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)))
    }

    private fun runReminder(): Boolean {
        val app = RuntimeEnvironment.getApplication() as RadioApp
        val nm = app.getSystemService(NotificationManager::class.java)!!
        nm.cancelAll()
        val work = reminders().single { it.state == WorkInfo.State.ENQUEUED }
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.id)
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(work.id)
        Screen.settle(1.0)
        return shadowOf(nm).allNotifications.isNotEmpty()
    }

    /** The `event_tags_id` of each event the backend stand-in has received so far. */
    private fun eventTags(): List<Int> = backend.server.events().map { JSONObject(it.body()).getInt("event_tags_id") }

    @Test
    fun acceptingGivesTheDaysWhoseThirdGivesPremiumAndTheReminderThatNotifiesOnlyInTheDay() {
        val activity = offerOpensFromTheStart()
        val nav = activity.navController
        val screen = activity.window.decorView
        Screen.settle(5.0) { OfferTag.RETENTION_OPEN_OFFER.id in eventTags() }
        assertTrue(eventTags().toString(), OfferTag.RETENTION_OPEN_OFFER.id in eventTags())
        Screen.click(screen, "Get premium")
        Screen.settle(2.0) { nav.currentDestination?.id == R.id.navigation_offer_premium_for_3_days_conditions }
        assertEquals(R.id.navigation_offer_premium_for_3_days_conditions, nav.currentDestination?.id)
        Screen.click(screen, "Accept")
        Screen.settle(2.0) { nav.currentDestination?.id == R.id.premium_offer_progress }
        assertEquals(R.id.premium_offer_progress, nav.currentDestination?.id)

        val app = RuntimeEnvironment.getApplication() as RadioApp
        assertTrue(app.getSharedPreferences("radio", Context.MODE_PRIVATE).getLong("accepted_1", 0) > 0)
        assertEquals(1, reminders().count { it.state == WorkInfo.State.ENQUEUED })
        Screen.settle(5.0) { OfferTag.PREMIUM_OFFER_ACCEPTED.id in eventTags() }
        assertTrue(eventTags().toString(), OfferTag.PREMIUM_OFFER_ACCEPTED.id in eventTags())

        // Day 0's Continue leaves the offer screens for home, and the offer stays closed.
        Screen.click(screen, "Continue")
        Screen.settle(5.0)
        assertEquals(nav.currentBackStack.value.map { it.destination.displayName }.toString(), R.id.mainFragment, nav.currentDestination?.id)

        localHour(23)
        assertTrue("no promo at 23:00", !runReminder())
        localHour(12)
        assertTrue("a promo at 12:00", runReminder())
        val nm = app.getSystemService(NotificationManager::class.java)!!
        val posted = shadowOf(nm).getNotification(1002)
        assertEquals("RADIO_PROMOS", posted.channelId)
        // Tapping it opens MainActivity as a promo intent.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertTrue(tap.hasExtra("promo_sid"))

        // Listening on the day, and on each of the two next days, gives premium on the third.
        listen(screen)
        ShadowSystemClock.advanceBy(Duration.ofDays(1))
        listen(screen)
        // The home toolbar's counter shows the days done.
        assertEquals("2 days", activity.findViewById<View>(R.id.daysCounter)!!.contentDescription.lines().last())
        assertTrue("no premium after two days", !app.isPremium)
        ShadowSystemClock.advanceBy(Duration.ofDays(1))
        listen(screen)
        Screen.settle(3.0) { app.isPremium && nav.currentDestination?.id == R.id.premium_offer_progress }
        assertTrue("premium after the third day", app.isPremium)
        val texts = Screen.texts(screen).toString()
        assertTrue(texts, texts.contains("Premium is yours!"))

        // With the offer accepted, the next start of the app asks the NTP server for the time
        // (true_time_a), and a boot resyncs it.
        BackendRule.resetImageLoader()
        app.onCreate()
        val radio0 = app.getSharedPreferences("radio", Context.MODE_PRIVATE)
        Screen.settle(5.0) { radio0.getLong("true_time_a", 0) != 0L }
        val trueTimeA = radio0.getLong("true_time_a", 0)
        assertTrue("NTP time $trueTimeA", Math.abs(trueTimeA - (System.currentTimeMillis() + NTP_AHEAD)) < 60_000)
        val asked = ntp.requests
        LocalTimeBroadcastReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        Screen.settle(5.0) { ntp.requests > asked }
        assertTrue(ntp.requests > asked)
    }
}
