/*
 * Reads and updates the station database through one shared DAO session: lookups by id, genre, tag
 * and sort order, plus previous stations, cached purchases and timestamps. The session lives in
 * the companion and is set by RepositoryProvider when it builds the single instance, so
 * getDbHelper or the provider must run before any query here.
 */
package app.cydevan

import android.content.Context
import ru.talnefen.radio.database.entity.CachedPurchase
import ru.talnefen.radio.database.entity.DaoSession
import ru.talnefen.radio.database.entity.PreviousStation
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.database.entity.StationDao
import ru.talnefen.radio.database.entity.StationTag
import ru.talnefen.radio.database.entity.StationTagDao

class DatabaseStationRepository() : DatabaseAccess {

    /**
     * A missing row makes unique() return null and the !! throw; that exception, like any other
     * query failure, is caught, and the result of Station.getEmptyStation() is returned instead.
     */
    override fun getStationById(stationId: Long): Station {
        return try {
            daoSession.stationDao.queryBuilder()
                    .where(StationDao.Properties.Id.eq(stationId))
                    .unique()!!
        } catch (exception: Exception) {
            Station.getEmptyStation()!!
        }
    }

    override fun getStationsByGenre(genreId: Long): List<Station> {
        return daoSession.stationDao.queryBuilder()
                .where(StationDao.Properties.GenreId.eq(genreId)).list() ?: emptyList()
    }

    /**
     * Substring match: a query of ab becomes the pattern %ab%, so any tag text containing ab
     * matches.
     */
    override fun searchStationsByTag(query: String): List<Station> {
        val queryBuilder = daoSession.stationDao.queryBuilder()
        // the tag condition belongs to the joined StationTag table
        queryBuilder
                .join(StationTag::class.java, StationTagDao.Properties.Id)
                .where(StationTagDao.Properties.Tags.like("%" + query + "%"))
        return queryBuilder.list() ?: emptyList()
    }

    override fun getPreviousStations(): List<PreviousStation> {
        // Loads every row, then sorts by id ascending in memory.
        return (daoSession.previousStationDao.loadAll() ?: emptyList()).sortedBy { it.id }
    }

    override fun getStationsSortedBySearchOrder(): List<Station> {
        return daoSession
                .stationDao
                .queryBuilder()
                .orderAsc(StationDao.Properties.SearchSortOrder)
                .list() ?: emptyList()
    }

    override fun getCachedPurchases(): List<CachedPurchase> {
        return daoSession.cachedPurchaseDao.loadAll() ?: emptyList()
    }

    override fun updateStation(station: Station?) {
        daoSession.stationDao.update(station)
    }

    fun getTimestampValue(key: Long): Long {
        // Returns 0 both when no row has this key and when the row's timestamp is null.
        return daoSession.timestampDao.load(key)?.let { it.timestamp ?: 0 } ?: 0
    }

    companion object {
        /**
         * Assigned only inside RepositoryProvider's synchronized block; reading it before then
         * throws UninitializedPropertyAccessException.
         */
        @Volatile
        lateinit var daoSession: DaoSession
        @Volatile
        var instance: DatabaseAccess? = null
        val provider = RepositoryProvider()

        /** The station database, opened on first use. */
        @JvmStatic
        fun getDbHelper(context: Context): DatabaseAccess = provider.getStationRepository(context)
    }
}
