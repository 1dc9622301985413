/*
 * Creates or edits an alarm from three inputs: a time from the slide picker, a set of weekdays and
 * a station. The alarm and the mode come from the fragment arguments. The station comes from the
 * shared view model's flow and is refreshed into the station row on every emission. The footer
 * inserts or updates the alarm through the view model and then calls saveAlarm. saveAlarm enables
 * the alarm, schedules it and reacts to the scheduling result; the permission dialogs it shows
 * call saveAlarm again once the permission is granted. The calendar, selected days and picker
 * state are kept in fields: onStop saves the picker state and onResume rebuilds the views from
 * those fields.
 */
package ru.talnefen.radio.ui.fragments

import adapter.DaysAdapter
import app.helpers.AppHelpers.scheduleAlarm
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.util.SparseBooleanArray
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.util.keyIterator
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.datasource.RawResourceDataSource
import androidx.navigation.fragment.findNavController
import app.log.AppLogger as AppLog
import app.fragment.callbacks.BaseFragment
import app.fragment.callbacks.RecyclerDecorationLayoutListener
import dialogs.RequestAlarmDialogs
import dialogs.RequestNotificationDialogs
import dialogs.show
import activityresult.AlarmHost as PermissionHost
import image.loader.ImageLoader
import java.util.Calendar
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.media.Logger2 as Logger
import navigation.navigateSafely
import app.scheduling.AlarmScheduleResult as AlarmPermissionResult
import app.alarmresults.AlarmScheduled as ExactAlarmPermissionGranted
import app.alarmresults.ExactAlarmPermissionMissing as ExactAlarmPermissionRequired
import app.scheduling.ExactAlarmResult
import app.alarmresults.AlarmExpired
import androidx.core.os.bundleOf
import ru.talnefen.radio.R
import app.alarmresults.NotificationPermissionMissing as NotificationPermissionRequired
import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.databinding.FragmentAddEditAlarmBinding
import ru.talnefen.radio.ui.custom.SlideHmsPicker
import viewbinding.viewBinding
import app.alarm.AlarmViewModel

class AddEditAlarmFragment : BaseFragment(R.layout.fragment_add_edit_alarm) {

    override val logTag: String
        get() = "AddEditAlarmFragment"

    val viewBinding: FragmentAddEditAlarmBinding? by viewBinding(
        FragmentAddEditAlarmBinding::bind,
        { it.view },
    )
    val viewModel: AlarmViewModel by activityViewModels()
    /**
     * A station id of -1 means no station is chosen yet; both onViewCreated and
     * updateSelectedStation check for it.
     */
    var station: Station = Station.getEmptyStation()

    var alarm: Alarm? = null
    var alarmCopy: Alarm? = null
    /**
     * Used only for newly created alarms; it is set to the bundled default sound in onViewCreated.
     */
    var alarmSoundUri: String? = null
    /**
     * Only "ALARM_EDIT_MODE" makes the footer update the existing alarm; null or any other value
     * creates a new one.
     */
    var mode: String? = null
    /**
     * Built once per fragment instance, so the time survives when the view is recreated.
     */
    var calendar: Calendar? = null
    lateinit var daysAdapter: DaysAdapter
    /**
     * Keys 1 to 7, where true means checked; unchecking a day deletes its key instead of storing
     * false.
     */
    var selectedDays: SparseBooleanArray = SparseBooleanArray(7)
    var savedPickerState: SlideHmsPicker.SavedState? = null
    /**
     * When true, the next updateSelectedStation moves accessibility focus to the footer and clears
     * this flag.
     */
    var accessibilityPending = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        alarmSoundUri = RawResourceDataSource.buildRawResourceUri(R.raw.alarm_default_sound).toString()
        if (activity != null) {
            // Collected on the view lifecycle scope, so collection stops when the view is
            // destroyed.
            viewModel.alarmsFlow
                .onEach { selected ->
                    station = selected
                    updateSelectedStation()
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
            setBackAction {
            }
        }

        val arguments = arguments
        if (arguments != null) {
            alarm = arguments.getParcelable("ALARM_KEY")
            mode = arguments.getString("ALARM_MODE_KEY")
        }
        // Seconds and milliseconds are zeroed so the picked time has whole minutes; an existing
        // alarm then replaces the time with its own.
        if (calendar == null) {
            calendar =
                Calendar.getInstance().apply {
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
            alarm?.let { a -> calendar?.timeInMillis = a.time }
            AppLog.logger.tag(logTag)
            calendar?.timeInMillis
            Logger.debug()
        }
        // The days are kept if any key is true, for example after the view is recreated with the
        // same fragment instance.
        var hasSelectedDays = false
        for (i in selectedDays.keyIterator()) {
            if (selectedDays[i]) {
                hasSelectedDays = true
                break
            }
        }
        // Days are only filled in when none is selected yet
        if (!hasSelectedDays) {
            val currentAlarm = alarm
            // An existing alarm supplies its own days; a new alarm starts with keys 1 to 5 checked
            // and keys 6 and 7 unchecked.
            selectedDays =
                if (currentAlarm != null) {
                    currentAlarm.listOfDays
                } else {
                    SparseBooleanArray(7).apply {
                        put(1, true)
                        put(2, true)
                        put(3, true)
                        put(4, true)
                        put(5, true)
                        put(6, false)
                        put(7, false)
                    }
                }
        }
        val savedStateHandle = findNavController().currentBackStackEntry?.savedStateHandle
        // The flag is read and removed in one pass, so a station picked in search counts only
        // once. While the flag is set, no station is reselected here.
        val stationSelected = savedStateHandle?.get<Boolean>("alarm_station_selected") ?: false
        savedStateHandle?.remove<Boolean>("alarm_station_selected")
        // This runs only when no station is chosen yet: the alarm's own station if it has one,
        // otherwise the default station.
        if (!stationSelected && station.id == -1L) {
            alarm?.let {
                if (it.stationId != -1L) {
                    viewModel.selectStation(it.station)
                } else {
                    viewModel.selectDefaultStation()
                }
            } ?: viewModel.selectDefaultStation()
        }
        viewBinding?.run {
            navButtonView.actionButtonView.setOnClickListener {
                navigateBack()
            }
            backButtonView.setOnClickListener {
                navigateBack()
            }
            // The station row opens the search in its alarm mode; a tapped result comes back as
            // the view model's station with "alarm_station_selected" set.
            alarmStationRow.setOnClickListener {
                findNavController().navigate(R.id.searchFragment, bundleOf("SEARCH_KEY_FROM" to "SEARCH_FROM_ALARM"))
            }
            footerView.setOnClickListener {
                val pickedTime = getPickedTimeMillis(this)
                val editedAlarm = alarm
                // An alarm argument without edit mode still produces a new alarm rather than
                // changing the passed one.
                if (editedAlarm != null && mode == "ALARM_EDIT_MODE") {
                    editedAlarm.setTime(pickedTime)
                    editedAlarm.setListOfDays(selectedDays)
                    // A station with a null id is stored as -1, the same value that means no
                    // station.
                    editedAlarm.setStationId(station.id ?: -1L)
                    viewModel.update(editedAlarm)
                    saveAlarm(editedAlarm)
                } else {
                    val newAlarm = Alarm(null, station.id ?: -1L, pickedTime, selectedDays, initialized, null, alarmSoundUri)
                    // saveAlarm updates the stored alarm: the insert must have attached it first.
                    viewModel.insert(newAlarm).invokeOnCompletion { saveAlarm(newAlarm) }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewBinding?.run {
            AppLog.logger.tag(logTag)
            Logger.debug()
            val modeV = mode
            // A null mode gets the same title and button text as a new alarm.
            if (modeV != null) {
                if (modeV == "ALARM_EDIT_MODE") {
                    navButtonView.titleTV.text = resources.getText(R.string.alarm_edit_title)
                    footerView.text = resources.getText(R.string.alarm_done)
                } else {
                    navButtonView.titleTV.text = resources.getText(R.string.alarm_new_title)
                    footerView.text = resources.getText(R.string.alarm_save)
                }
            } else {
                navButtonView.titleTV.text = resources.getText(R.string.alarm_new_title)
                footerView.text = resources.getText(R.string.alarm_save)
            }
            val previousDestination = findNavController().previousBackStackEntry?.destination?.id
            AppLog.logger.tag(logTag)
            // The back label follows the same rule as navigateBack. It gets one text when coming
            // from destination R.id.alarmFragment and the other text in every other case, including no
            // previous entry.
            if (previousDestination == null || previousDestination != R.id.alarmFragment) {
                navButtonView.backTitleTV.text = resources.getString(R.string.alarm_back_generic)
            } else {
                navButtonView.backTitleTV.text = resources.getString(R.string.alarm_back_to_list)
            }
            updateBackTitleVisibility(navButtonView.titleTV, navButtonView.backTitleTV)
            calendar?.let {
                // Without a context the picker falls back to the 12-hour mode.
                val is24Format = context?.let { ctx -> DateFormat.is24HourFormat(ctx) } ?: false
                pickerView.setIs24FormatTime(is24Format)
                val hour: Int
                if (is24Format) {
                    pickerView.setTimesOfDayVisibility(false)
                    hour = it.get(Calendar.HOUR_OF_DAY)
                } else {
                    pickerView.setTimesOfDayVisibility(true)
                    // In 12-hour mode Calendar.HOUR runs from 0 to 11, and the picker shows 0 as
                    // 12. For example, 00:30 becomes 12:30 with AM_PM 0, and 13:05 becomes 1:05
                    // with AM_PM 1.
                    hour = if (it.get(Calendar.HOUR) == 0) 12 else it.get(Calendar.HOUR)
                }
                val minute = it.get(Calendar.MINUTE)
                val timeOfDay = it.get(Calendar.AM_PM)
                AppLog.logger.tag(logTag)
                Logger.debug()
                pickerView.setTime(hour, minute)
                pickerView.amPm = timeOfDay
            } ?: run { pickerView.setIs24FormatTime(true) }
            viewBinding?.run {
                val isLandscape =
                    resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                if (isLandscape) {
                    scrollView?.overScrollMode = View.OVER_SCROLL_NEVER
                }

                val listOfDays = resources.getStringArray(R.array.string_array_radio_day_of_week)
                val listOfDaysShort = resources.getStringArray(R.array.string_array_radio_day_of_week_short)

                // The adapter is rebuilt on each resume around the current selectedDays. A tap on
                // position p toggles key p + 1, so position 0 is key 1.
                daysAdapter =
                    DaysAdapter(
                        textSizeFactor,
                        selectedDays,
                        listOfDays,
                        listOfDaysShort,
                    ) { position ->
                        val dayKey = position + 1
                        if (selectedDays[dayKey]) {
                            selectedDays.delete(dayKey)
                        } else {
                            selectedDays.put(dayKey, true)
                        }
                        daysAdapter.notifyItemChanged(position)
                    }
                weekDaysView.setHasFixedSize(true)
                weekDaysView.adapter = daysAdapter
                viewBinding?.let { current ->
                    if (current.weekDaysView.itemDecorationCount == 0) {
                        current.weekDaysView.viewTreeObserver.addOnGlobalLayoutListener(
                            RecyclerDecorationLayoutListener(current)
                        )
                    }
                }
            }
            updateSelectedStation()
        }
        // This runs after setTime, so a saved picker state from onStop overrides the time taken
        // from the calendar.
        savedPickerState?.let {
            viewBinding?.pickerView?.restoreState(it)
        }
    }

    override fun onStop() {
        // The state is captured before super.onStop, while the binding still holds the picker.
        savedPickerState = viewBinding?.pickerView?.buildSavedState(null)
        super.onStop()
    }

    /**
     * Pops back when the previous destination is R.id.alarmFragment. With any other previous entry, or
     * none, it navigates to R.id.action_alarmEditFragment_to_alarmFragment.
     */
    fun navigateBack() {
        val previousDestination = findNavController().previousBackStackEntry?.destination?.id
        if (previousDestination == null || previousDestination != R.id.alarmFragment) {
            findNavController().navigateSafely(R.id.action_alarmEditFragment_to_alarmFragment)
        } else {
            viewBinding?.pickerView?.clearLoopViewScroll()
            findNavController().navigateUp()
        }
    }

    /**
     * The result uses today's date with the picked hour and minute, and zero seconds and
     * milliseconds.
     */
    fun getPickedTimeMillis(binding: FragmentAddEditAlarmBinding): Long =
        Calendar.getInstance().apply {
            val picker = binding.pickerView
            val timeParts = picker.getTimeHM()
            val hourOfDay = timeParts.first
            val minute = timeParts.second
            val isPm = picker.amPm
            AppLog.logger.tag(logTag)
            Logger.debug()

            setTime24Format(hourOfDay, isPm)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

    /**
     * In 12-hour mode a picked 12 becomes Calendar.HOUR 0. So 12 with PM gives 12:00 noon, and 12
     * with AM gives 00:00.
     */
    private fun Calendar.setTime24Format(hourOfDay: Int, isPm: Int) {
        val context = context
        // Without a context the hour is taken as a 24-hour value, which matches onResume, where no
        // context also means the 24-hour picker mode.
        if (context == null || DateFormat.is24HourFormat(context)) {
            set(Calendar.HOUR_OF_DAY, hourOfDay)
        } else {
            AppLog.logger.tag(logTag)
            Logger.debug()
            // The picker shows hour 0 of either half of the day as 12
            val hour = if (hourOfDay == 12) 0 else hourOfDay
            set(Calendar.HOUR, hour)
            set(Calendar.AM_PM, isPm)
        }
    }

    fun saveAlarm(alarm: Alarm) {
        // When initialized is false, the alarm is neither enabled nor scheduled; the editor just
        // navigates back.
        if (!initialized) {
            navigateBack()
            return
        }
        // The alarm is enabled and stored before scheduling, and each result branch below then
        // corrects the stored state.
        alarm.setIsEnabled(true)
        alarm.update()
        val host = activity as? PermissionHost
        if (host == null) {
            return
        }
        when (val result = scheduleAlarm(host, alarm)) {
            is NotificationPermissionRequired -> {
                // The alarm ends up enabled only if the dialog reports the notification permission
                // as granted; then it is saved again, which schedules it.
                RequestNotificationDialogs.show(this) { _, bundle ->
                    val notificationPermissionIsGranted =
                        bundle.getBoolean("NOTIFICATION_PERMISSION_IS_GRANTED", false)
                    alarm.setIsEnabled(notificationPermissionIsGranted)
                    alarm.update()
                    if (notificationPermissionIsGranted) saveAlarm(alarm) else navigateBack()
                }
            }
            // No weekday is checked: scheduleAlarm cancelled it, so it is stored off and the editor closes.
            AlarmExpired -> {
                alarm.setIsEnabled(false)
                alarm.update()
                navigateBack()
            }
            is AlarmPermissionResult -> {
                if (result is ExactAlarmResult) {
                    when (result) {
                        ExactAlarmPermissionRequired -> {
                            // Below API 31 this branch only logs: the alarm keeps the enabled
                            // state set above and no navigation happens.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                // The alarm is stored as disabled while the dialog is open. A
                                // grant reported by the dialog re-enables it and runs saveAlarm
                                // again; a refusal leaves it off and goes back.
                                alarm.setIsEnabled(false)
                                alarm.update()
                                RequestAlarmDialogs.show(this@AddEditAlarmFragment) { _, bundle ->
                                    val alarmPermissionIsGranted =
                                        bundle.getBoolean("ALARM_PERMISSION_IS_GRANTED", false)
                                    alarm.setIsEnabled(alarmPermissionIsGranted)
                                    alarm.update()
                                    if (alarmPermissionIsGranted) saveAlarm(alarm) else navigateBack()
                                }
                            } else {
                                AppLog.logger.tag(logTag)
                                Logger.debug()
                            }
                        }
                        ExactAlarmPermissionGranted -> {
                            // The alarm was scheduled, so the editor closes.
                            navigateBack()
                        }
                    }
                }
            }
        }
    }

    fun updateSelectedStation(): FragmentAddEditAlarmBinding? =
        viewBinding?.apply {
            val stationId = station.id
            var stationTitle: CharSequence? = null
            // A null id counts as a chosen station. Only -1 shows the "choose station" text and
            // hides the image.
            if (stationId == null || stationId != -1L) {
                selectedStationImageView.run {
                    visibility = View.VISIBLE
                    clipToOutline = true
                    // A station with no small image passes an empty string to the loader.
                    ImageLoader.loadInto(station.smallImage ?: "", this)
                }
                stationTitle = station.name
            } else {
                selectedStationImageView.visibility = View.GONE
                stationTitle = resources.getString(R.string.alarm_choose_station)
            }
            alarmObjectTitle.text = stationTitle
            if (accessibilityPending) {
                accessibilityPending = false
                footerView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }
}
