/*
 * Writes a received station list to the local database, then refreshes the repository's state.
 * When a session exists and the list is non-empty, stations whose name matches an old favorite are
 * marked favourite and a preference records the migration. Each station then keeps fields from its
 * stored copy via setNotUpdatableFields or, when new, takes its id as sortOrder; all are inserted
 * or replaced in one transaction, stale ids are deleted, and the timestamp row is updated if
 * asked. Sorting and saving run only if something was added or removed; refresh and a reload on
 * the IO dispatcher always follow.
 */
package app.main2

import app.media.Logger2
import app.cydevan.DatabaseAccess
import app.cydevan.DatabaseStationRepository
import app.log.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnefen.radio.database.entity.OldFavoriteStation
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.database.entity.Timestamp

class SyncStations(
    private val stations: List<Station>,
    private val repository: MainRepository,
    private val staleStations: List<Station>,
    private val updateTimestamp: Boolean,
    private val timestamp: Long,
) {
    suspend fun run() {
        // A new list, so the caller's list is not altered, but the Station objects are shared and
        // changed in place.
        val localStations = ArrayList(stations)
        if (repository.session != null) {
            val oldFavorites: List<OldFavoriteStation> = DatabaseAccess.daoSession.oldFavoriteStationDao.loadAll()
            // Debug trace of the old favorites.
            AppLogger.tag("MainRepository")
            oldFavorites.toString()
            Logger2.d()
            if (localStations.isNotEmpty()) {
                if (oldFavorites.isNotEmpty()) {
                    for (oldFav in oldFavorites) {
                        // Only the first station with a matching name is marked; later stations
                        // with the same name are not.
                        localStations.firstOrNull { station ->
                            station.name == oldFav.name
                        }?.apply { isFavourite = true }
                    }
                }
                // The flag is set whenever the list is non-empty, even when there were no old
                // favorites.
                repository.prefs.edit().putBoolean("shared_is_old_fav_migrated", true).apply()
            }
        }

        // The cast throws ClassCastException if dbHelper is another type.
        repository.dbHelper as DatabaseStationRepository
        for (station in localStations) {
            val stored = DatabaseStationRepository.daoSession.stationDao.load(station.id)
            if (stored != null) {
                station.setNotUpdatableFields(stored)
            } else {
                // A new station sorts by its id, so id 42 gets sortOrder 42.
                station.sortOrder = station.id
            }
        }

        DatabaseStationRepository.daoSession.stationDao.insertOrReplaceInTx(localStations)

        repository.dbHelper as DatabaseStationRepository
        for (stale in staleStations) {
            DatabaseStationRepository.daoSession.stationDao.deleteByKey(stale.id)
        }

        if (updateTimestamp) {
            repository.dbHelper as DatabaseStationRepository
            // The timestamp always goes into the row with key 1.
            DatabaseStationRepository.daoSession.timestampDao.update(Timestamp(1L, timestamp))
        }

        if (stations.isNotEmpty() || staleStations.isNotEmpty()) {
            repository.sortAndSaveStations()
        }

        repository.refreshStations()

        withContext(Dispatchers.IO) {
            ReloadStations(repository).run()
        }
    }
}
