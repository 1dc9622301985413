/*
 * Parses a catalogue JSON response with Moshi, maps its stations to database entities and stores
 * them through a session on the app's database helper. It then queries them back by genre to check
 * the mapped fields. The session cache is cleared between writing and reading, so the values must
 * survive a real round trip through the database.
 */
package app.db

import com.squareup.moshi.Moshi
import host.BackendRule
import mapping.StationMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.talnefen.radio.database.entity.DaoMaster
import ru.talnefen.radio.database.entity.StationDao
import ru.talnefen.radio.network.model.Response

@RunWith(RobolectricTestRunner::class)
class CatalogueStorageTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun catalogueResponseIsParsedStoredAndReadBack() {
        val json = """{"success":true,"data":[{"radio":[
            {"radio_id":11,"name":"Alpha FM","stream_mid":"http://127.0.0.1/alpha","listened":7,"genre_id":2,"pcradio":1,"status":1,"country_short":"RU","premium":1},
            {"radio_id":12,"name":"Beta","stream_mid":"http://127.0.0.1/beta","stream_high":"http://127.0.0.1/beta-hi","listened":3,"genre_id":2,"pcradio":0,"status":1,"uid":1}
        ]}]}"""
        // fromJson returns a nullable value, so the !! fails the test at once if the JSON does not
        // parse.
        val response = Moshi.Builder().build().adapter(Response::class.java).fromJson(json)!!
        assertTrue(response.success)

        val session = DaoMaster(RadioDatabaseHelper(RuntimeEnvironment.getApplication()).writableDb).newSession()
        // Both stations are written in one transaction.
        session.stationDao.insertOrReplaceInTx(StationMapper.toStations(response.data[0].radio))
        // Clearing the session drops the objects it cached on insert, so the query below has to
        // read and map rows from the database.
        session.clear()

        // Both stations have genre_id 2, and ordering by Id puts Alpha (11) before Beta (12),
        // which the index-based checks below rely on.
        val rock = session.stationDao.queryBuilder().where(StationDao.Properties.GenreId.eq(2L))
            .orderAsc(StationDao.Properties.Id).list()
        assertEquals(listOf("Alpha FM", "Beta"), rock.map { it.name })
        assertEquals("http://127.0.0.1/beta-hi", rock[1].highStream)
        // Alpha sends premium 1 and no uid, and Beta sends uid 1 and no premium, giving [true,
        // false] here and [false, true] on the next line.
        assertEquals(listOf(true, false), rock.map { it.isPremium })
        assertEquals(listOf(false, true), rock.map { it.needToGenerateUID })
        // The genre is read through the station's relation to genre id 2.
        assertEquals("Rock", rock[0].genre.name)
    }
}
