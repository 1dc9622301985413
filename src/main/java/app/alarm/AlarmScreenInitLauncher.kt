/*
 * Logs, then switches every stored alarm off on the IO dispatcher through DisableAlarmsLauncher,
 * which also clears the store's loading flag.
 */
package app.alarm

import app.log.AppLogger
import app.media.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlarmScreenInitLauncher(private val viewModel: AlarmViewModel) {
    suspend fun run() {
        AppLogger.tag("AlarmViewModel")
        Logger2.log()
        withContext(Dispatchers.IO) {
            DisableAlarmsLauncher(viewModel.store).run()
        }
    }
}
