/*
 * Runs AlarmRemover for one alarm id on the IO dispatcher and suspends the caller until the
 * removal completes.
 */
package app.alarm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoveAlarmLauncher(private val viewModel: AlarmViewModel, private val alarmId: Long) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            AlarmRemover(viewModel.store, alarmId).run()
        }
    }
}
