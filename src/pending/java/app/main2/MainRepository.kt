package app.main2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.media.Logger2
import app.metadata.StationTagsFetcher
import app.cydevan.DatabaseAccess
import app.cydevan.DatabaseStationRepository
import app.cydevan.FavouritesDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import language.AppLanguage
import logging.AppLogger
import ru.talnefen.radio.database.entity.Genre
import ru.talnefen.radio.database.entity.MessageEntity
import ru.talnefen.radio.database.entity.Station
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

    val favouritesState = MutableStateFlow<List<Station>>((dbHelper as DatabaseStationRepository).previousStations)
    val favourites: StateFlow<List<Station>> = favouritesState.asStateFlow()

    val messagesState = MutableStateFlow<List<MessageEntity>>(
        DatabaseStationRepository.daoSession.messageEntityDao.loadAll() ?: emptyList()
    )
    val messages: StateFlow<List<MessageEntity>> = messagesState.asStateFlow()

    val searchState = MutableStateFlow<List<Station>?>(null)
    val search: MutableStateFlow<List<Station>?> = searchState

    val geoState = MutableStateFlow<String?>(null)
    val geo: MutableStateFlow<String?> = geoState

    val promotedState = MutableStateFlow<Station?>(null)
    val promoted: MutableStateFlow<Station?> = promotedState

    suspend fun fetchTags(): List<StationTagsResponse> {
        // A null response gives an empty list.
        return withContext(Dispatchers.IO) { StationTagsFetcher(2).run() }?.data ?: emptyList()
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

            val station = withContext(Dispatchers.Default) { HotStationFetcher(repository).run() }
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
