/*
 * Loads a station with loadStation on the IO dispatcher and sets it as the view model's selected
 * station. When loadStation returns null, the empty station is used.
 */
package app.alarm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnefen.radio.database.entity.Station

class StationLoadLauncher(private val viewModel: AlarmViewModel) {
    suspend fun run() {
        val selectedStation = withContext(Dispatchers.IO) {
            loadStation(viewModel.store)
        }
        viewModel.setSelectedStation(selectedStation ?: Station.getEmptyStation())
    }
}
