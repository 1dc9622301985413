/*
 * Runs AlarmAdder for one alarm on the IO dispatcher with the view model's store, and suspends
 * until it finishes.
 */
package app.alarm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnefen.radio.database.entity.Alarm

class AddAlarmLauncher(
    private val viewModel: AlarmViewModel,
    private val alarm: Alarm
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            AlarmAdder(viewModel.store, alarm).run()
        }
    }
}
