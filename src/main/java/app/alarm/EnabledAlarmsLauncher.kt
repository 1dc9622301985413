/*
 * Logs, then switches every enabled alarm off through AlarmsDisabler on the IO dispatcher, leaving
 * the store's loading flag as it is.
 */
package app.alarm

import app.log.AppLogger
import app.media.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EnabledAlarmsLauncher(private val viewModel: AlarmViewModel) {
    suspend fun run() {
        AppLogger.tag("AlarmViewModel")
        Logger2.log()
        withContext(Dispatchers.IO) {
            AlarmsDisabler(viewModel.store).run()
        }
    }
}
