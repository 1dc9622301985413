/*
 * Loads the current station with HotStationLoader on the IO dispatcher and publishes it on the
 * view model's playingStationFlow.
 */
package app.main2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CurrentStationEmitter(
    private val owner: MainViewModel,
    private val refresh: Boolean
) {
    suspend fun run() {
        val current = withContext(Dispatchers.IO) {
            HotStationLoader(refresh, owner.repository).load()
        }
        // Assigned after withContext returns, so the flow is written on the caller's context.
        owner.playingStationFlow.value = current
    }
}
