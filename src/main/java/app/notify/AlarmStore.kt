package app.notify

import android.app.Application
import app.cydevan.DatabaseAccess
import app.cydevan.DatabaseStationRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.talnefen.radio.database.entity.Alarm

/**
 * The alarms (table ALARM) of [app.alarm.AlarmViewModel], kept in a flow. The jobs in `app.alarm`
 * write the table and assign [mutableAlarms] a new list, so [alarms] emits.
 */
class AlarmStore(val application: Application) {

    /** Opens the radio database on first use, so the DAO session below exists. */
    val dbHelper: DatabaseAccess = DatabaseStationRepository.getDbHelper(application)

    /** Read from the table on the constructing thread. */
    val mutableAlarms = MutableStateFlow<List<Alarm>>(
        DatabaseStationRepository.daoSession.getAlarmDao().loadAll() ?: emptyList()
    )
    val alarms: StateFlow<List<Alarm>> = mutableAlarms.asStateFlow()

    /** True until the alarm screen's setup pass (DisableAlarmsLauncher) has finished. */
    private val loadingState = MutableStateFlow(true)
    val loading: StateFlow<Boolean> = loadingState.asStateFlow()

    fun setLoading(loading: Boolean) {
        loadingState.value = loading
    }
}
