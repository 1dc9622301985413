/*
 * Routes a load result by its state. Success syncs and refreshes the view model with both station
 * lists, failure only updates the timestamp and ignores the lists, and an unknown state does
 * nothing.
 */
package app.main2

import ru.talnefen.radio.database.entity.Station

class ApplyLoadResultRunner(
	private val loadingState: LoadingState,
	private val viewModel: MainViewModel,
	private val forceRefresh: Boolean,
	private val timestamp: Long,
	private val activeStations: List<Station>,
	private val deletedStations: List<Station>,
) {
	suspend fun run() {
		when (loadingState) {
			LoadingState.SUCCESS -> viewModel.syncAndRefresh(forceRefresh, timestamp, activeStations, deletedStations)
			LoadingState.FAILURE -> viewModel.updateTimestamp()
			LoadingState.UNKNOWN -> Unit
		}
	}
}
