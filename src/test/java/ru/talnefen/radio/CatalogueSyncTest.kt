package ru.talnefen.radio

import android.content.Context
import app.cydevan.DatabaseStationRepository
import host.BackendRule
import host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import ru.talnefen.radio.database.entity.OldFavoriteStation
import ru.talnefen.radio.database.entity.StationDao
import ru.talnefen.radio.database.entity.Timestamp
import ru.talnefen.radio.ui.activity.MainActivity

/** Rules under the lists: tags every 12 h, geo and promoted order, the old-favourites migration. */
@RunWith(RobolectricTestRunner::class)
class CatalogueSyncTest {

    @get:Rule
    val backend = BackendRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val session get() = DatabaseStationRepository.daoSession

    /**
     * Lets work still running from an earlier test in this JVM finish (its requests, and what they
     * post back to the main looper; they share the database and the stand-in), and forgets it.
     */
    private fun quiet() {
        Screen.settle(3.0)
        backend.server.reset()
        // the database outlives the test's app in this JVM: the next start asks for the whole catalogue
        openDatabase()
        session.timestampDao.insertOrReplace(Timestamp(1L, 0L))
    }

    @After
    fun forgetCatalogueUpdate() {
        // a destroyed activity clears its view model, whose work stops there
        started.forEach { it.pause().stop().destroy() }
        if (DatabaseStationRepository.instance != null) session.timestampDao.insertOrReplace(Timestamp(1L, 0L))
    }

    /** Opens the app's database before the app starts (as an earlier run left it). */
    private fun openDatabase() {
        DatabaseStationRepository.getDbHelper(app)
    }

    private fun tagsFetchedAgo(ms: Long) {
        openDatabase()
        session.timestampDao.insertOrReplace(Timestamp(2L, System.currentTimeMillis() - ms))
    }

    private val started = mutableListOf<ActivityController<MainActivity>>()

    private fun start(untilStation: Long) {
        Screen.bindMediaService()
        started += Robolectric.buildActivity(MainActivity::class.java).setup()
        Screen.settle(40.0) { session.stationDao.queryBuilder().where(StationDao.Properties.Id.eq(untilStation)).count() > 0 }
    }

    @Test
    fun tagsAreFetchedAgainOnlyAfterTwelveHours() {
        quiet()
        backend.server.setStationTags(9, "politics, world")
        tagsFetchedAgo(60 * 60 * 1000L)
        backend.server.addStation(45, "Tag Check FM", 4)
        start(45)
        Screen.settle(2.0)
        assertTrue(backend.server.requests("/api/v1/radio/getRadiostationTags").isEmpty())

        tagsFetchedAgo(13 * 60 * 60 * 1000L)
        backend.server.addStation(46, "Tag Check 2", 4)
        start(46)
        Screen.settle(20.0) { session.timestampDao.detachAll(); System.currentTimeMillis() - session.timestampDao.load(2L)!!.timestamp!! < 60_000L }
        session.stationTagDao.detachAll()
        assertEquals("politics, world", session.stationTagDao.load(9L)?.tags)
        assertTrue(System.currentTimeMillis() - session.timestampDao.load(2L)!!.timestamp!! < 60_000L)
    }

    @Test
    fun promotedStationLeadsThenTheUsersCountryThenListenersWithPremiumInterleaved() {
        quiet()
        val prefs = app.getSharedPreferences("radio", Context.MODE_PRIVATE)
        backend.server.setPromotedStations(null, 9)
        // the backend places the user's IP in GB
        backend.server.setCountry("GB")
        backend.server.addStation(43, "Late Jazz", 2)
        start(43)
        fun order() = session.stationDao.queryBuilder().orderAsc(StationDao.Properties.SearchSortOrder).list().map { it.id }
        // the sort follows the sync that brought station 43
        Screen.settle(20.0) { session.stationDao.detachAll(); order().take(3) == listOf(9L, 4L, 3L) }

        assertEquals("GB", prefs.getString("shared_user_geo", ""))
        val order = order()
        // 9 promoted; premium 4 at slot 1 and 7 at slot 6; GB's 3 before the others by listeners
        assertEquals(listOf(9L, 4L, 3L, 1L, 2L, 6L, 7L), order.take(7))
        val news = session.stationDao.queryBuilder().where(StationDao.Properties.GenreId.eq(4L))
            .orderAsc(StationDao.Properties.GenreSortOrder).list().map { it.id }
        assertEquals(listOf(9L, 8L, 10L), news)
    }

    @Test
    fun oldFavouritesAreMigratedOnce() {
        quiet()
        openDatabase()
        session.oldFavoriteStationDao.insert(OldFavoriteStation(null, "Old Love FM"))
        backend.server.addStation(44, "Old Love FM", 1)
        start(44)
        Screen.settle(20.0) { session.stationDao.detachAll(); session.stationDao.load(44L)?.isFavourite == true }

        assertTrue(session.stationDao.load(44L)!!.isFavourite)
        val prefs = app.getSharedPreferences("radio", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("shared_is_old_fav_migrated", false))
        session.oldFavoriteStationDao.deleteAll()
    }
}
