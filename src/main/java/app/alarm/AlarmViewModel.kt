package app.alarm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.log.AppLogger
import app.media.Logger2
import app.notify.AlarmStore
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.database.entity.Station

class AlarmViewModel(application: Application) : AndroidViewModel(application) {

    val store = AlarmStore(application)

    /** The store under the name the home screen (MainFragment) reads it by. */
    val repository: AlarmStore get() = store

    /**
     * The station chosen for the alarm being edited, as a flow (the editor shows it): seeded with
     * the empty station, then each [setSelectedStation].
     */
    private val _alarmsState = MutableStateFlow(Station.getEmptyStation())
    val alarmsFlow = _alarmsState.asStateFlow()

    /**
     * These are plain fields, not flows, so nothing is notified when they change.
     */
    private var _selectedStation: Station = Station.getEmptyStation()
    private var _previewStation: Station = Station.getEmptyStation()

    // Expose alarms from store
    val alarmsFlowCopy = store.alarms

    /**
     * Loading starts on construction, and getSelectedStation returns the empty station until it
     * finishes.
     */
    init {
        viewModelScope.launch {
            StationLoadLauncher(this@AlarmViewModel).run()
        }
    }

    fun getSelectedStation(): Station = _selectedStation

    fun setSelectedStation(station: Station) {
        _selectedStation = station
        _alarmsState.value = station
    }

    fun getPreviewStation(): Station = _previewStation

    fun setPreviewStation(station: Station) {
        _previewStation = station
    }

    /**
     * Returns the Job, so callers can wait for or cancel the selection.
     */
    fun selectStation(station: Station) = viewModelScope.launch {
        runSelectStation(station, this@AlarmViewModel)
    }

    /** The editor's start when no station is chosen: the station played last, if any (loadStation). */
    fun selectDefaultStation() = viewModelScope.launch {
        StationLoadLauncher(this@AlarmViewModel).run()
    }

    fun insert(alarm: Alarm) = viewModelScope.launch {
        AddAlarmLauncher(this@AlarmViewModel, alarm).run()
    }

    fun update(vararg alarms: Alarm) = viewModelScope.launch {
        UpdateAlarmsLauncher(arrayOf(*alarms)).run()
    }

    suspend fun removeAlarm(alarmId: Long) = RemoveAlarmLauncher(this, alarmId).run()

    /**
     * The home screen calls this when a consent is declined (MainFragmentActionHandler kinds 0
     * and 1). The alarms are switched off, not deleted: they stay listed, and AlarmReceiver does not
     * play a disabled alarm.
     */
    fun deleteAllAlarms() = viewModelScope.launch {
        EnabledAlarmsLauncher(this@AlarmViewModel).run()
    }

    /**
     * MainActivity calls this as it stops the playback service: from then on nothing plays, so no
     * station is being previewed. Scheduled alarms are left as they are.
     */
    fun requestStopPlaying() {
        setPreviewStation(Station.getEmptyStation())
    }

    override fun onCleared() {
        AppLogger.tag("AlarmViewModel")
        Logger2.log()
        viewModelScope.cancel()
    }
}
