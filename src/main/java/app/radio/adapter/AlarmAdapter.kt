/*
 * Binds a list of Alarm entities to RecyclerView rows. Each row shows the alarm's formatted time,
 * a station image and either an enable switch or, in edit mode, a delete button and arrow.
 * Assigning the alarms property picks notify calls from the change in list size. A full bind
 * derives a repeat category from the alarm's day map and builds a days label that goes into the
 * row's accessibility description. Binds that carry payloads only flip the row's enabled state,
 * and click handling goes to listener objects that receive this adapter and the row's alarm.
 */
package app.radio.adapter

import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.keyIterator
import androidx.recyclerview.widget.RecyclerView
import format.TimeFormats
import image.loader.ImageLoader
import app.log.AppLogger
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.databinding.AlarmItemBinding
import schedule.RepeatType
import ui.setCornerRadius
import util.toDaysString

/**
 * The three callbacks are never invoked in this class. They are public properties of the adapter,
 * and every view holder is given that adapter in onCreateViewHolder.
 */
internal class AlarmAdapter(
    private val cornerRadius: Float,
    val onItemClick: (Alarm) -> Any?,
    val onDeleteClick: (Alarm) -> Any?,
    val onToggleClick: (Alarm) -> Any?,
) : RecyclerView.Adapter<AlarmViewHolder>() {

    /**
     * The setter chooses notifications only by comparing sizes, not contents. For example, going
     * from 3 to 2 items removes position 2 and refreshes positions 0 and 1, while growing from 2
     * to 3 inserts only at the new last index.
     */
    var alarms: List<Alarm> = emptyList()
        set(value) {
            val oldSize = field.size
            val newSize = value.size
            field = value
            when {
                oldSize < newSize -> notifyItemInserted(field.lastIndex)

                oldSize > newSize -> {
                    // A shrink is reported as removal of the old last position, and the range
                    // refresh then redraws every remaining row, whichever item actually left.
                    notifyItemRemoved(oldSize - 1)
                    notifyItemRangeChanged(0, newSize)
                }

                else -> notifyItemRangeChanged(0, newSize)
            }
        }

    /**
     * Setting this does not notify the adapter, so rows show the new mode only when they are next
     * bound.
     */
    var editMode = false

    /**
     * Goes through the alarms setter, so the same size-based notification rules apply.
     */
    fun updateAll(alarms: List<Alarm>) { this.alarms = alarms }

    override fun getItemCount(): Int = alarms.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmViewHolder {
        // The inflated root is cast to ViewGroup for the corner call, so the layout's root must be
        // a ViewGroup or this throws.
        val panelItemLayout = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.alarm_item,
                parent,
                false
            ).apply {
                (this as ViewGroup).setCornerRadius(0, cornerRadius)
            }
        val binding = AlarmItemBinding.bind(panelItemLayout)

        return AlarmViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: AlarmViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, the base class performs a full bind by calling the two-argument
        // onBindViewHolder below.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Payloads that are not PayloadChange are skipped, and when several arrive the last
            // enable or disable payload decides the final state.
            payloads.forEachIndexed { _, payload ->
                if (payload is PayloadChange) {
                    when (payload) {
                        is AlarmDisabledPayload -> holder.setEnabledState(false)

                        is AlarmEnabledPayload -> holder.setEnabledState(true)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: AlarmViewHolder, position: Int) {
        with(holder) {
            val repeatType: RepeatType
            var daysString: String
            // adapter is the holder's reference to this adapter, passed in onCreateViewHolder.
            val alarm: Alarm = adapter.alarms[position]

            if (adapter.editMode) {
                val outValue = TypedValue()
                // Resolves the theme's selectableItemBackground attribute, following references,
                // to a drawable resource id so the row shows touch feedback only in edit mode.
                this.binding.root.context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    outValue,
                    true
                )
                this.binding.container.setBackgroundResource(outValue.resourceId)
            } else {
                this.binding.container.background = null
            }
            // The listeners receive the Alarm object itself under the parameter named position,
            // not an index.
            binding.container.setOnClickListener(
                AlarmButtonListener(
                    adapter = adapter,
                    position = alarm,
                    isItemClick = true
                )
            )
            val removeButtonListener = AlarmButtonListener(
                adapter = adapter,
                position = alarm,
                isItemClick = false
            )
            binding.deleteButton.setOnClickListener(removeButtonListener)
            binding.alarmArrowRight.visibility = if (adapter.editMode) View.VISIBLE else View.GONE
            binding.alarmSwitch.visibility = if (adapter.editMode) View.GONE else View.VISIBLE
            binding.deleteButton.visibility = if (adapter.editMode) View.VISIBLE else View.GONE
            // The image is requested only when the alarm has a station, and a null smallImage is
            // passed as an empty string.
            alarm.station?.let {
                with(ImageLoader) {
                    loadInto(it.smallImage ?: "",
                        binding.alarmStationIV
                    )
                }
            }
            binding.alarmStationIV.clipToOutline = true

            with(binding) {
                // The listener is installed before isChecked is assigned, so that assignment can
                // fire it for this alarm. The root description it sets is overwritten again near
                // the end of this bind.
                alarmSwitch.setOnCheckedChangeListener { _, isChecked ->
                    binding.root.contentDescription = binding.root.context.resources.getString(
                        if (isChecked) R.string.alarm_enabled else R.string.alarm_disabled
                    )
                }
                alarmSwitch.isChecked = alarm.isEnabled
                alarmSwitch.contentDescription = root.context.resources.getString(
                    if (alarm.isEnabled) R.string.alarm_enabled else R.string.alarm_disabled
                )
                time.text = buildString {
                    if (DateFormat.is24HourFormat(binding.root.context)) {
                        append(TimeFormats.format24Hours.format(alarm.time))
                    } else {
                        append(TimeFormats.format12Hours.format(alarm.time))
                    }
                }
                // Only the weekend keys and the keys from 0 to size minus 2 are counted. With
                // seven keys this means keys 7 and 6 are the weekend and the loop covers keys 0 to
                // 5.
                alarm.listOfDays.let { days ->
                    var numOfDays = 0
                    var isWeekend = false
                    // The last two days of the week form the weekend
                    if (days[days.size()] && days[days.size() - 1]) {
                        // When both weekend days are set, this increment plus the one in the next
                        // check add 2, while a single weekend day adds 1.
                        isWeekend = true
                        numOfDays++
                    }
                    if (days[days.size()] || days[days.size() - 1]) {
                        numOfDays++
                    }

                    for (index in 0..days.size() - 2) {
                        if (days[index]) numOfDays++
                    }
                    AppLogger.tag("AlarmAdapter").d("numOfDays = $numOfDays")

                    // The order of checks matters. With Monday to Friday set, the count is 5 and
                    // isWeekend is false, giving WEEKDAYS. With only Saturday and Sunday set, the
                    // count is 2 with isWeekend true, giving WEEKEND. Only Sunday gives 1, so
                    // SINGLE_DAY.
                    repeatType = when {
                        numOfDays == 7 -> RepeatType.EVERYDAY

                        numOfDays == 5 && !isWeekend -> RepeatType.WEEKDAYS

                        numOfDays == 1 -> RepeatType.SINGLE_DAY

                        isWeekend && numOfDays == 2 -> RepeatType.WEEKEND

                        else -> {
                            RepeatType.NON_SPECIFY
                        }
                    }
                    AppLogger.tag("AlarmAdapter").d("listOfDays = ${alarm.listOfDays}")
                    AppLogger.tag("AlarmAdapter").d("repeatType = $repeatType")

                    daysString = when (repeatType) {
                        RepeatType.EVERYDAY -> {
                            binding.root.resources.getString(R.string.days_of_week)
                        }

                        RepeatType.SINGLE_DAY -> {
                            // If more than one key were set, the last true key found by the
                            // iterator would win. Any key outside 1 to 7 falls to an empty label.
                            var day = -1
                            alarm.listOfDays.keyIterator().forEach {
                                if (alarm.listOfDays[it]) day = it
                            }
                            when (day) {
                                1 -> binding.root.resources.getString(R.string.alarm_single_day_mo)
                                2 -> binding.root.resources.getString(R.string.alarm_single_day_tu)
                                3 -> binding.root.resources.getString(R.string.alarm_single_day_we)
                                4 -> binding.root.resources.getString(R.string.alarm_single_day_th)
                                5 -> binding.root.resources.getString(R.string.alarm_single_day_fr)
                                6 -> binding.root.resources.getString(R.string.alarm_single_day_sa)
                                7 -> binding.root.resources.getString(R.string.alarm_single_day_su)
                                else -> ""
                            }
                        }

                        RepeatType.WEEKDAYS -> {
                            binding.root.resources.getString(R.string.alarm_weekdays)
                        }

                        RepeatType.WEEKEND -> {
                            binding.root.resources.getString(R.string.alarm_weekend)
                        }

                        RepeatType.NON_SPECIFY -> {
                            // Short day names are used here. The full-name pass further down
                            // replaces this result for NON_SPECIFY.
                            days.toDaysString(
                                binding.root.resources.getStringArray(R.array.string_array_radio_day_of_week_short)
                            )
                        }
                    }
                }
                // isChecked is passed as a constant false, not the switch's current state.
                binding.alarmSwitch.setOnClickListener(
                    AlarmSwitchListener(
                        adapter = adapter,
                        position = alarm,
                        holder = holder,
                        isChecked = false
                    )
                )

                // Read after isChecked was assigned above, so it reflects alarm.isEnabled.
                val alarmEnable = root.context.resources.getString(
                    if (binding.alarmSwitch.isChecked) {
                        R.string.alarm_enabled
                    } else {
                        R.string.alarm_disabled
                    }
                )

                // For the spoken description, days in a non-standard pattern are rebuilt from the
                // full day names.
                if (repeatType == RepeatType.NON_SPECIFY) {
                    daysString = holder.itemView.resources
                        .getStringArray(R.array.string_array_radio_day_of_week)
                        .let { alarm.listOfDays.toDaysString(it) }
                }
                // This local time shadows binding.time inside the with block, so later uses of
                // time in this block refer to this string.
                val time = buildString {
                    if (DateFormat.is24HourFormat(holder.itemView.context)) {
                        append(TimeFormats.format24Hours.format(alarm.time))
                    } else {
                        append(TimeFormats.format12Hours.format(alarm.time))
                    }
                }
                // Descriptions use one-based numbering, so adapter position 0 is announced as item
                // 1.
                val pos = position + 1
                // The container is exposed to accessibility services only in edit mode, when it is
                // the clickable target.
                if (adapter.editMode)
                    binding.container.importantForAccessibility =
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES
                else
                    binding.container.importantForAccessibility =
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO
                binding.deleteButton.contentDescription = holder.itemView.resources.getString(
                    R.string.item_delete_desc,
                    pos
                )
                // Overwrites any description set by the switch listener during this bind. It
                // combines the item number, the enabled text, the time and the days label.
                binding.root.contentDescription = holder.itemView.context.resources.getString(
                    R.string.alarm_item_desc,
                    "$pos, $alarmEnable",
                    "$time, $daysString"
                )
            }
        }
    }
}
