/*
 * Robolectric tests that start the app against the BackendRule backend and check what the start
 * does on its own. The first test builds MainActivity and reads the home screen's texts for the
 * catalogue's genres. The second test adds a station to the backend before the start, waits until
 * the sync stores it in the station table, and checks that the station endpoint was requested. The
 * third test seeds the "user_events" preferences with a failed event, runs the application's
 * onCreate again, and checks that the backend got that event and the stored set emptied.
 */
package ru.talnefen.radio

import android.content.Context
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
import app.cydevan.DatabaseStationRepository
import ru.talnefen.radio.database.entity.StationDao
import ru.talnefen.radio.ui.activity.MainActivity

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun homeScreenListsTheGenresOfTheCatalogue() {
        // Every test in this document binds the media service before it builds MainActivity.
        Screen.bindMediaService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle(6.0)

        // Entries from Screen.texts can carry a bracketed suffix after four spaces, as
        // DeepLinkTest's "Classic Rock Radio    [current_station_name]" shows; only the text
        // before it is compared.
        val texts = Screen.texts(activity.window.decorView).map { it.substringBefore("    [") }
        assertTrue(texts.toString(), texts.containsAll(listOf("Pop", "Rock", "Dance", "News")))
    }

    @Test
    fun stationTheBackendAddsAfterLastUpdateIsStoredBySync() {
        backend.server.addStation(42, "New Wave FM", 2)
        Screen.bindMediaService()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val stations = DatabaseStationRepository.daoSession.stationDao
        // The wait ends once a row with id 42 exists; count() checks for it without loading the
        // entity.
        Screen.settle(10.0) { stations.queryBuilder().where(StationDao.Properties.Id.eq(42L)).count() > 0 }

        assertEquals("New Wave FM", stations.load(42L)?.name)
        // The request to the station endpoint shows that the stored row came from the sync, not
        // from data already present.
        assertTrue(backend.server.requests("/api/v1/radio/getRadiostation").isNotEmpty())
    }

    @Test
    fun eventsThatFailedOnAnEarlierStartAreSentAgainAndRemoved() {
        val app = RuntimeEnvironment.getApplication() as RadioApp
        val failed = app.getSharedPreferences("user_events", Context.MODE_PRIVATE)
        val event = """{"install_id":"1","event_tags_id":7,"data":"{}"}"""
        // commit() writes synchronously, so the set is stored before onCreate reads it.
        failed.edit().putStringSet("failed", setOf(event)).commit()

        // onCreate runs a second time in this process; PremiumOfferTest resets the image loader in
        // the same place before its own second onCreate.
        BackendRule.resetImageLoader()
        app.onCreate()
        // getStringSet falls back to emptySet, so the !! cannot fail when the key is removed.
        Screen.settle(10.0) { failed.getStringSet("failed", emptySet())!!.isEmpty() }

        assertEquals(emptySet<String>(), failed.getStringSet("failed", emptySet()))
        // The event has to arrive byte for byte as it was stored, so the body is compared with the
        // stored string.
        assertTrue(backend.server.events().toString(), backend.server.events().any { it.body() == event })
    }
}
