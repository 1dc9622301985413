/*
 * Disables all alarms on the IO dispatcher, then clears the store's loading flag once that work
 * has finished.
 */
package app.alarm

import app.notify.AlarmStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DisableAlarmsLauncher(private val store: AlarmStore) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            AlarmsDisabler(store).run()
        }
        store.setLoading(false)
    }
}
