package app.main2

import app.search.StationComparator
import java.util.Random
import ru.talnefen.radio.database.entity.Station

/**
 * Picks a random station among the first 15 stations of the sorted list,
 * or the empty station when there are none.
 */
class RandomStationPicker(private val repository: MainRepository) {
    suspend fun pick(): Station {
        val rawList = repository.stationsState.value

        // The candidates are the first 15 after sorting, or all of them when fewer exist.
        val list = rawList.sortedWith(StationComparator(12)).take(15)
        return when {
            list.isEmpty() -> Station.getEmptyStation()
            // A single candidate is returned without drawing a random index.
            list.size == 1 -> list[0]
            else -> {
                list[Random().nextInt(list.size)]
            }
        }
    }
}
