/*
 * Swaps the sort order of two stations, found by id in the repository's current station state, on
 * the IO dispatcher. Each of the two gets a clone carrying the other's sortOrder, which is written
 * through the repository's dbHelper and placed in a new list; all other stations are kept as they
 * are. The new list then replaces the state value in one assignment. If either id is not in the
 * list, nothing is written and the state stays unchanged.
 */
package app.main2

import app.media.Logger2
import app.cydevan.DatabaseStationRepository
import app.log.AppLogger
import viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnefen.radio.database.entity.Station

class SwapStationOrder(
    private val holder: MainViewModel,
    private val firstId: Long,
    private val secondId: Long,
) {
    suspend fun run() {
        val repository = holder.repository

        withContext(Dispatchers.IO) {
            val current = repository.stationsState.value
            // Both originals are read before the loop; since only clones are changed, each side
            // still sees the other's old sortOrder.
            val first = current.firstOrNull { it.id == firstId } ?: return@withContext
            val second = current.firstOrNull { it.id == secondId } ?: return@withContext

            // Debug trace of the pair being swapped.
            AppLogger.tag("MainRepository")
            first.toString()
            second.toString()
            Logger2.d()

            val list = mutableListOf<Station>()

            for (element in current) {
                val station = repository.dbHelper

                val updated = when (element.id) {
                    firstId -> {
                        // Cloning leaves the Station in the current list untouched until the whole
                        // state is replaced. For example, sortOrder 3 and 7 become 7 and 3.
                        val clone = element.clone() as Station
                        AppLogger.tag("MainRepository")
                        clone.sortOrder
                        second.sortOrder
                        Logger2.d()
                        clone.apply { sortOrder = second.sortOrder }
                            .also { (station as DatabaseStationRepository).updateStation(it) }
                    }
                    secondId -> {
                        val clone = element.clone() as Station
                        AppLogger.tag("MainRepository")
                        clone.sortOrder
                        first.sortOrder
                        Logger2.d()
                        clone.apply { sortOrder = first.sortOrder }
                            .also { (station as DatabaseStationRepository).updateStation(it) }
                    }
                    else -> element
                }

                list.add(updated)
            }

            AppLogger.tag("MainRepository")
            first.toString()
            second.toString()
            Logger2.d()
            // Assigning a new list, rather than changing the old one, gives observers a single new
            // value.
            repository.stationsState.value = list
        }
    }
}
