package app.main2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.media.Logger2
import app.metadata.RadioApiUtils
import app.metadata.StationTagsFetcher
import app.cydevan.DatabaseAccess
import app.cydevan.DatabaseStationRepository
import app.cydevan.FavouritesDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import messaging.SupportMessage
import ru.talnefen.radio.database.entity.CachedMessage
import model.AppLanguage
import app.log.AppLogger
import ru.talnefen.radio.database.entity.Genre
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.database.entity.PreviousStation
import ru.talnefen.radio.database.entity.PreviousStationDao
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.database.entity.StationDao
import ru.talnefen.radio.network.model.MessageData
import ru.talnefen.radio.network.model.StationTagsResponse
import java.util.Calendar

class MainRepository(val application: Application) {

    val prefs: SharedPreferences = application.getSharedPreferences("radio", Context.MODE_PRIVATE)
    val dbHelper: DatabaseAccess = DatabaseStationRepository.getDbHelper(application)
    var session: FavouritesDatabase? = null

    /**
     * The favourites database is opened only while the old favourites have not been migrated.
     * After that, session stays null.
     */
    init {
        if (!prefs.getBoolean("shared_is_old_fav_migrated", false)) {
            session = FavouritesDatabase.getInstance(application)
        }
    }

    /**
     * This must be assigned in the init block below before genres reads it, because property
     * initializers run in declaration order.
     */
    val genresState: MutableStateFlow<List<Genre>>

    init {
        val genres = DatabaseStationRepository.daoSession.genreDao.loadAll() ?: emptyList()
        AppLogger.logger.tag("MainRepository")
        genres.map { "${it.name}-${it.id}" }.toString()
        Logger2.debug()
        genresState = MutableStateFlow(genres)
    }

    val genres: StateFlow<List<Genre>> = genresState.asStateFlow()

    /**
     * Stations, favourites and messages are read from the database on the constructing thread.
     */
    val stationsState = MutableStateFlow<List<Station>>(
        (dbHelper as DatabaseStationRepository).getStationsSortedBySearchOrder()
    )
    val stations: StateFlow<List<Station>> = stationsState.asStateFlow()

    val favouritesState = MutableStateFlow<List<Station>>(loadFavourites())
    val favourites: StateFlow<List<Station>> = favouritesState.asStateFlow()

    val messagesState = MutableStateFlow<List<MessageEntity>>(
        DatabaseStationRepository.daoSession.messageEntityDao.loadAll() ?: emptyList()
    )
    val messages: StateFlow<List<MessageEntity>> = messagesState.asStateFlow()

    val searchState = MutableStateFlow<SupportMessage?>(null)
    val search: MutableStateFlow<SupportMessage?> = searchState

    val geoState = MutableStateFlow<String?>(null)
    val geo: MutableStateFlow<String?> = geoState

    val promotedState = MutableStateFlow<Station?>(null)
    val promoted: MutableStateFlow<Station?> = promotedState

    val context: Context get() = application

    /** The last station or system message loaded (SystemMessageLoader); null before the first. */
    val messageState = MutableStateFlow<MessageData?>(null)

    /** The `radio` preferences and the station table under the names MainFragmentActionHandler uses. */
    val preferences: SharedPreferences get() = prefs
    val stationDao: DatabaseAccess get() = dbHelper

    /** The open radio database (the same as [dbHelper]). */
    val database: DatabaseAccess get() = dbHelper

    /** The app language the user picked (SYSTEM when none). */
    val availableLanguage: AppLanguage get() = getAppLanguage()

    /** History entries (PREVIOUS_STATION), oldest entry first. */
    val previousStationsState = MutableStateFlow(dbHelper.getPreviousStations())
    val previousStations: StateFlow<List<PreviousStation>> = previousStationsState.asStateFlow()

    /** The stations of the history, most recently played first. */
    val recentState = MutableStateFlow(recentStations(previousStationsState.value))
    val recent: StateFlow<List<Station>> = recentState.asStateFlow()

    /** The catalogue's last_update (TIMESTAMP row 1): it changes each time a catalogue answer is stored. */
    val dataState = MutableStateFlow(dbHelper.getTimestamp(1L))

    /** A snapshot of the `radio` preferences. */
    fun readSettings(): Map<String, *> = prefs.all

    /**
     * Stores a catalogue answer (SyncStations): [updated] inserted or replaced, [deleted] removed,
     * then the stations are re-sorted and re-read. [lastUpdate] goes to TIMESTAMP row 1 unless it
     * is negative (the error path passes -1). The bundled seed ([fromAsset]) is stamped as well, so
     * the next request asks only for what changed after it and the seed is not applied twice.
     */
    suspend fun saveStations(updated: List<Station>, deleted: List<Station>, fromAsset: Boolean, lastUpdate: Long) {
        AppLogger.logger.tag("MainRepository")
        Logger2.debug()
        withContext(Dispatchers.IO) {
            SyncStations(updated, this@MainRepository, deleted, lastUpdate >= 0, lastUpdate).run()
        }
        dataState.value = dbHelper.getTimestamp(1L)
    }

    suspend fun getStation(id: Long): Station? = loadStation(id)

    suspend fun getAllStations(): List<Station> = dbHelper.getStationsSortedBySearchOrder()

    suspend fun getStationsByGenre(genreId: Long): List<Station> = dbHelper.getStationsByGenre(genreId)

    /** What a search from [station]'s list looks through: the stations of its genre, in genre order. */
    suspend fun getStationsForSearch(station: Station): List<Station> =
        dbHelper.getStationsByGenre(station.genreId ?: -1L).sortedBy { it.genreSortOrder }

    suspend fun refreshGenres() {
        genresState.value = withContext(Dispatchers.IO) { DatabaseStationRepository.daoSession.genreDao.loadAll() }
    }

    suspend fun refreshFavourites() {
        favouritesState.value = withContext(Dispatchers.IO) { loadFavourites() }
    }

    suspend fun refreshRecent() {
        val previous = withContext(Dispatchers.IO) { dbHelper.getPreviousStations() }
        previousStationsState.value = previous
        recentState.value = withContext(Dispatchers.IO) { recentStations(previous) }
    }

    /** Re-reads what the home screen shows: genres, stations, favourites and history. */
    suspend fun preloadMainData() {
        refreshGenres()
        refreshStations()
        refreshFavourites()
        refreshRecent()
    }

    suspend fun saveTags(tags: List<StationTagsResponse>) {
        withContext(Dispatchers.IO) { SaveStationTagsCoroutine(tags, this@MainRepository).run() }
    }

    /**
     * Puts the station [id] at the top of the history (one PREVIOUS_STATION row per station). Two
     * plays of one station at once (each screen's view model records it) take turns, so the
     * second updates the row the first inserted.
     */
    suspend fun updateStationTimestamp(id: Long) {
        withContext(Dispatchers.IO) { synchronized(PreviousStationDao::class.java) {
            val dao = DatabaseStationRepository.daoSession.previousStationDao
            val now = System.currentTimeMillis()
            val entry = dao.queryBuilder().where(PreviousStationDao.Properties.StationId.eq(id)).unique()
            if (entry != null) {
                entry.updatedTimestamp = now
                dao.update(entry)
            } else {
                dao.insert(PreviousStation(null, id, now))
            }
        } }
        refreshRecent()
    }

    suspend fun sendSupportMessage(message: SupportMessage?, notify: Boolean?) {
        if (message == null) return
        withContext(Dispatchers.IO) { SendMessageRequest(message, notify, this@MainRepository).send() }
    }

    suspend fun saveCachedMessage(message: CachedMessage?) {
        if (message == null) return
        withContext(Dispatchers.IO) { CachedMessageInserter(this@MainRepository, message).run() }
    }

    suspend fun saveMessage(entity: MessageEntity?) {
        if (entity == null) return
        withContext(Dispatchers.IO) { MessageEntityInserter(entity, this@MainRepository).run() }
    }

    suspend fun deleteMessage(entity: MessageEntity?) {
        if (entity == null) return
        withContext(Dispatchers.IO) { DeleteMessageEntity(this@MainRepository, entity)() }
    }

    /** The last message shown for the station [id]. */
    suspend fun getMessages(id: Long): CachedMessage? =
        withContext(Dispatchers.IO) { CachedMessageByStationQuery(this@MainRepository, id).query() }

    /** The unsent paid message of the purchase with token [text]. */
    suspend fun findMessages(text: String?): MessageEntity? {
        if (text == null) return null
        return withContext(Dispatchers.IO) { MessageByPurchaseTokenQuery(this@MainRepository, text).query() }
    }

    /** Favourite stations in their own order (SORT_ORDER). */
    private fun loadFavourites(): List<Station> =
        DatabaseStationRepository.daoSession.stationDao.queryBuilder()
            .where(StationDao.Properties.IsFavourite.eq(true))
            .orderAsc(StationDao.Properties.SortOrder)
            .list()

    private fun recentStations(previous: List<PreviousStation>): List<Station> =
        previous.sortedByDescending { it.updatedTimestamp }.mapNotNull { it.station }

    suspend fun fetchTags(): List<StationTagsResponse> {
        // A null response gives an empty list.
        return withContext(Dispatchers.IO) { StationTagsFetcher().fetch() }?.data ?: emptyList()
    }

    /** Resolves the stored app language preference, falling back to [AppLanguage.SYSTEM]. */
    fun getAppLanguage(): AppLanguage {
        val code = prefs.getString("shared_user_app_language_id", null)
        if (code != null) {
            return AppLanguage.entries.find { it.code == code } ?: AppLanguage.SYSTEM
        }
        return AppLanguage.SYSTEM
    }

    suspend fun loadStation(id: Long): Station? {
        return withContext(Dispatchers.Default) {
            StationByIdQuery(id, this@MainRepository).run()
        }
    }

    /**
     * A missing key yields the empty default, so the assertion holds for absent values.
     */
    fun getUserGeo(): String = prefs.getString("shared_user_geo", "")!!

    suspend fun refreshStations() {
        withContext(Dispatchers.IO) {
            RefreshStationsCoroutine(this@MainRepository).run()
        }
    }

    suspend fun sortAndSaveStations() {
        withContext(Dispatchers.Default) {
            SortStationsCoroutine(this@MainRepository).run()
        }
    }

    companion object {

        // Returns the station of the day, reusing the stored one while the day of month is unchanged
        @JvmStatic
        suspend fun fetchHotStation(repository: MainRepository): Station? {
            // The cache key is only the day of month (1–31). -1 means nothing is saved yet.
            val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            val lastDay = repository.prefs.getInt("hot_station_last_date", -1)
            val savedId = repository.prefs.getLong("hot_station_id", -1L)

            // Both values must be present to reuse the station. Otherwise a new one is fetched and
            // stored with today's day.
            if (lastDay == today && savedId != -1L) {
                return (repository.dbHelper as DatabaseStationRepository).getStationById(savedId)
            }

            val station = withContext(Dispatchers.Default) { RadioApiUtils.fetchHotStation() }
            repository.prefs.edit()
                .putInt("hot_station_last_date", today)
                .putLong("hot_station_id", station.id)
                .apply()
            return station
        }

        // Mixes premium stations into the regular ones at the positions given by the gap table
        @JvmStatic
        fun interleavePremium(
            repository: MainRepository,
            stations: ArrayList<Station>,
            hasPromoted: Boolean
        ): ArrayList<Station> {
            // With a promoted station, premium slots start at index 1 instead of 0.
            val promotedOffset = if (hasPromoted) 1 else 0
            val nonPremium = ArrayList<Station>()
            val premium = ArrayList<Station>()
            stations.forEach { if (it.isPremium) premium.add(it) else nonPremium.add(it) }
            var nonIdx = 0; var premiumIdx = 0
            val result = ArrayList<Station>()
            val remainingPremium = premium.size
            // Gaps between premium slots, reused in a cycle. Without a promoted station, premium
            // goes at 0, 5, 12, 17, 26, 32, 45, 51, 61, 69, 84, and then the cycle restarts.
            val gaps = intArrayOf(5, 7, 5, 9, 13, 6, 10, 8, 15, 14)
            var gapIdx = 0
            var nextPremium = promotedOffset

            // Each index takes one station. When one group runs out, the rest of the other group
            // is appended and the loop stops, so the result always holds every input station
            // exactly once.
            for (i in stations.indices) {
                if (i != nextPremium && nonIdx < nonPremium.size) {
                    result.add(nonPremium[nonIdx++])
                } else if (i == nextPremium && premiumIdx < remainingPremium) {
                    result.add(premium[premiumIdx++])
                    nextPremium += gaps[gapIdx]
                    gapIdx = if (gapIdx + 1 == gaps.size) 0 else gapIdx + 1
                } else {
                    // No regular stations are left, so all remaining premium stations are appended
                    // in a row.
                    if (i != nextPremium && nonIdx >= nonPremium.size) {
                        if (premiumIdx < remainingPremium) {
                            result.addAll(premium.subList(premiumIdx, remainingPremium))
                        }
                        break
                    }
                    // No premium stations are left, so the remaining regular stations follow in
                    // order.
                    if (i == nextPremium && premiumIdx >= remainingPremium) {
                        if (nonIdx < nonPremium.size) {
                            result.addAll(nonPremium.subList(nonIdx, nonPremium.size))
                        }
                        break
                    }
                }
            }
            return result
        }
    }
}
