/*
 * Recomputes both stored station orders. It reads the stations in their current search order and
 * sorts them by StationComparator, then by the user's country when one is stored. It moves the
 * promoted station to the front and interleaves premium stations. List positions become
 * searchSortOrder, the same interleave over each genre's stations gives genreSortOrder, and all
 * stations are written back in one transaction.
 */
package app.main2

import app.media.Logger2
import app.search.StationComparator
import app.cydevan.DatabaseStationRepository
import app.log.AppLogger
import ru.talnefen.radio.database.entity.Station

internal class SortStationsCoroutine(private val repository: MainRepository) : SuspendFunction {
    override suspend fun run() {
        val promotedId = repository.prefs.getLong("shared_promoted_search_station_id", -1L)
        val userGeo = repository.getUserGeo()
        AppLogger.logger.tag("MainRepository")
        Logger2.debug()

        val stations = ArrayList<Station>(
            (repository.dbHelper as DatabaseStationRepository).getStationsSortedBySearchOrder()
        )
        if (stations.size > 1) {
            stations.sortWith(StationComparator(13))
        }
        // The list sort is stable, so stations that tie under the country sort keep the order from
        // the first sort.
        if (userGeo.isNotEmpty()) {
            val matchesGeo = CountryFirstComparator(userGeo)
            stations.sortWith(matchesGeo)
        }

        var hasPromoted = false
        // -1 means no promoted station; once found, it sits at index 0, and hasPromoted makes
        // interleavePremium start premium slots at 1 instead of 0.
        if (promotedId != -1L) {
            val idx = stations.indexOfFirst { it.id != null && it.id == promotedId }
            if (idx >= 0) {
                val element = stations.removeAt(idx)
                stations.add(0, element)
                hasPromoted = true
            }
        }

        val interleaved = MainRepository.interleavePremium(repository, stations, hasPromoted)
        for (i in interleaved.indices) {
            interleaved[i].searchSortOrder = i.toLong()
        }

        // Genres come from in-memory state, so a genre not loaded there gets no new
        // genreSortOrder.
        val genres = repository.genresState.value
        for (genre in genres) {
            val stationsInGenre = ArrayList<Station>()
            for (station in interleaved) {
                if (station.genreId == genre.id) stationsInGenre.add(station)
            }
            val genrePromoted = stationsInGenre.firstOrNull { it.id != null && it.id == promotedId } != null
            val genreInterleaved = MainRepository.interleavePremium(repository, stationsInGenre, genrePromoted)
            for (i in genreInterleaved.indices) {
                // These are the same objects as in interleaved, so the write below stores genre
                // order too.
                genreInterleaved[i].genreSortOrder = i.toLong()
            }
        }

        DatabaseStationRepository.daoSession.stationDao.updateInTx(interleaved)
    }
}
