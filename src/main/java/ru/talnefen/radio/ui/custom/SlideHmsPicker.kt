/*
 * A LinearLayout that inflates four wheel pickers for hours, minutes, seconds and a two-position
 * times-of-day wheel, and exposes the picked time. The private time properties read straight from
 * the wheels and write through the setSafe methods, which put any out-of-range value on the
 * wheel's minimum. The init block reads styled attributes, binds the layout, sets wheel limits and
 * visibility, attaches click helpers when accessibility is on, then applies initial values and the
 * picker mode. The Changed flags, set by the companion increment helpers, decide which wheels get
 * a spoken description in updateContentDescription. Save and restore carry hours, minutes and
 * seconds through SavedState.
 */
package ru.talnefen.radio.ui.custom

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import app.log.AppLogger
import app.media.Logger2
import app.overscroll.ChangeValueListener
import app.overscroll.PickerTickRunnable
import ru.talnefen.radio.databinding.SlideHmsPickerBinding as ListItemBinding
import ru.talnefen.radio.R

/**
 * A view for selecting a time.
 */
class SlideHmsPicker(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    /**
     * Assigned once in init after the layout is inflated; every wheel access in the class goes
     * through it.
     */
    @JvmField val bindings: ListItemBinding
    /**
     * Wraps updateContentDescription so the refresh can be handed to code that takes a Runnable.
     */
    @JvmField val contentDescriptionRunnable = Runnable { updateContentDescription() }
    /**
     * Reads the wheel's current value; writes go through setSafeHours, so an out-of-range value
     * becomes the wheel's minimum instead of failing.
     */
    private var hours: Int
        get() = bindings.pickerHours.value
        set(value) = setSafeHours(value)
    private var minutes: Int
        get() = bindings.pickerMinutes.value
        set(value) = setSafeMinutes(value)
    private var seconds: Int
        get() = bindings.pickerSeconds.value
        set(value) = setSafeSeconds(value)
    /**
     * Reads the wheel's currentIndex but writes its value through setSafeTimesOfDay, which accepts
     * only 0 or 1.
     */
    private var timesOfDay: Int
        get() = bindings.pickerTimesOfDay.currentIndex
        set(value) = setSafeTimesOfDay(value)
    /**
     * Read once from styled attributes in init; setIs24FormatTime changes only maxHours and the
     * wheel limit, never this flag.
     */
    private val is24Format: Boolean
    /**
     * Set to true by the companion increment helpers; updateContentDescription rewrites a wheel's
     * description only once its flag is set, and nothing in the class resets these flags.
     */
    @JvmField var hoursChanged = false
    @JvmField var minutesChanged = false
    @JvmField var secondsChanged = false
    @JvmField var timesOfDayChanged = false

    /**
     * Upper bound that setSafeHours uses when is24Format is false; init replaces it with 23 in
     * that case, and setIs24FormatTime sets 23 or 12.
     */
    private var maxHours = 99

    /**
     * Sets time
     *
     * @param hour   hour
     * @param minute minute
     */
    fun setTime(hour: Int, minute: Int) {
        // Both values are range-checked by the property setters, but the description uses the raw
        // arguments unpadded, so setTime(9, 5) is described with "9:5".
        hours = hour
        minutes = minute
        contentDescription = resources.getString(R.string.mdtp_time_picker_header_picked, "$hour:$minute")
    }

    /**
     * Returns current time
     *
     * @return time with seconds
     */
    fun getTimeHMS(): Triple<Int, Int, Int> = Triple(hours, minutes, seconds)

    /**
     * Holds no times-of-day value; in 12-hour use the caller reads amPm separately.
     */
    fun getTimeHM(): Pair<Int, Int> = Pair(hours, minutes)

    /**
     * Sets is24Format Time
     *
     * @param is24Format h24
     */
    fun setIs24FormatTime(is24Format: Boolean) {
        // The wheel limit and maxHours change together so the wheel and setSafeHours agree; for
        // example, after passing false, setting 15 hours with is24Format false lands on the wheel
        // minimum.
        if (is24Format) {
            maxHours = 23
            bindings.pickerHours.maxValue = 23
        } else {
            maxHours = 12
            bindings.pickerHours.maxValue = 12
        }
    }

    /**
     * Returns 0 if AM or 1 if PM
     *
     * @return 0 if AM or 1 if PM
     */
    var amPm: Int
        get() = timesOfDay
        set(currentItem) {
            // Goes through setSafeTimesOfDay, so any value other than 0 or 1 selects the wheel's
            // minimum.
            timesOfDay = currentItem
        }

    /**
     * Sets times of day visibility
     *
     * @param isVisible
     */
    fun setTimesOfDayVisibility(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden wheel gives up its space in the row.
        bindings.pickerTimesOfDay.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * Sets hours visibility
     *
     * @param isVisible
     */
    private fun setHoursVisibility(isVisible: Boolean) {
        bindings.pickerHours.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * Sets minutes visibility
     *
     * @param isVisible
     */
    private fun setMinutesVisibility(isVisible: Boolean) {
        bindings.pickerMinutes.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * Sets seconds visibility
     *
     * @param isVisible
     */
    private fun setSecondsVisibility(isVisible: Boolean) {
        bindings.pickerSeconds.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * Mode 10, the init default, hides seconds and shows times of day; mode 20 does the opposite;
     * any other value keeps the visibility taken from the attributes. Because init calls this
     * last, these two modes override the seconds and times-of-day visibility attributes.
     */
    private fun setPickerMode(pickerMode: Int) {
        when (pickerMode) {
            10 -> {
                setSecondsVisibility(false)
                setTimesOfDayVisibility(true)
            }

            20 -> {
                setSecondsVisibility(true)
                setTimesOfDayVisibility(false)
            }

            else -> {}
        }
    }

    private fun setSafeHours(hours: Int) {
        // The upper bound is 23 in 24-hour format, otherwise maxHours; with maxHours 12, setting
        // 13 falls through to the else branch.
        if (hours in 0..if (is24Format) 23 else maxHours) {
            bindings.pickerHours.value = hours
        } else {
            // Falls back to the minimum rather than clamping, so 30 hours becomes the wheel
            // minimum, not 23.
            bindings.pickerHours.value = bindings.pickerHours.minValue
        }
    }

    private fun setSafeMinutes(minutes: Int) {
        // The 0..59 range matches the wheel maximum of 59 set in init.
        if (minutes in 0..59) {
            bindings.pickerMinutes.value = minutes
        } else {
            bindings.pickerMinutes.value = bindings.pickerMinutes.minValue
        }
    }

    private fun setSafeSeconds(seconds: Int) {
        if (seconds in 0..59) {
            bindings.pickerSeconds.value = seconds
        } else {
            bindings.pickerSeconds.value = bindings.pickerSeconds.minValue
        }
    }

    private fun setSafeTimesOfDay(timesOfDay: Int) {
        // Only two positions are valid; 2 or -1 select the wheel's minimum.
        if (timesOfDay in 0..1) {
            bindings.pickerTimesOfDay.value = timesOfDay
        } else {
            bindings.pickerTimesOfDay.value = bindings.pickerTimesOfDay.minValue
        }
    }

    /** Stops the wheels' scrolling, so a fling in progress leaves the picked time as it shows. */
    fun clearLoopViewScroll() {
        bindings.pickerHours.stopScroll()
        bindings.pickerMinutes.stopScroll()
        bindings.pickerSeconds.stopScroll()
        bindings.pickerTimesOfDay.stopScroll()
    }

    fun setChangeValueListener(onValueChangeListener: ChangeValueListener) {

    }

    /**
     * Only a SavedState carries picker values; it hands its wrapped super state to LinearLayout
     * first and then applies the wheel values, while any other Parcelable goes to super unchanged.
     */
    public override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.getSuperState())
            restoreState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Values pass through the safe setters, so an out-of-range saved value becomes the wheel
     * minimum; times of day is not saved and keeps its current position.
     */
    fun restoreState(ss: SavedState) {
        hours = ss.hours
        minutes = ss.minutes
        seconds = ss.seconds

        AppLogger.tag("SlideHmsPicker")
        hours
        minutes
        seconds
        Logger2.d()
    }

    /**
     * Wraps the LinearLayout state so onRestoreInstanceState can tell this picker's state apart.
     */
    override fun onSaveInstanceState(): Parcelable? {
        return buildSavedState(super.onSaveInstanceState())
    }

    fun buildSavedState(superState: Parcelable?): SavedState {
        AppLogger.tag("SlideHmsPicker")
        hours
        minutes
        seconds
        Logger2.d()

        // The no-argument SavedState is used when the parent has no state to wrap.
        val ss: SavedState = if (superState == null) {
            SavedState()
        } else {
            SavedState(superState)
        }

        // Only hours, minutes and seconds are stored, so amPm is not carried across a save and
        // restore.
        ss.hours = hours
        ss.minutes = minutes
        ss.seconds = seconds

        return ss
    }

    /**
     * Reads the wheels directly, refreshes the description of each wheel whose Changed flag is
     * set, and always rewrites the picker's overall description from the current wheel values.
     */
    fun updateContentDescription() {
        val hoursLocal = bindings.pickerHours.value
        val minutesLocal = bindings.pickerMinutes.value
        val secondsLocal = bindings.pickerSeconds.value
        // Adds one to the wheel value, so position 0 is announced as "1" and position 1 as "2".
        val timesOfDayLocal = bindings.pickerTimesOfDay.value + 1

        if (hoursChanged) {
            // The quantity argument picks the plural form for the locale, and the same number
            // fills the string, so 1 and 5 hours can read differently.
            val announce = resources.getQuantityString(
                R.plurals.mdtp_hours,
                hoursLocal,
                hoursLocal,
            )
            bindings.pickerHours.contentDescription = announce
        }
        if (minutesChanged) {
            val announcement = resources.getQuantityString(
                R.plurals.mdtp_minutes,
                minutesLocal,
                minutesLocal,
            )
            bindings.pickerMinutes.contentDescription = announcement
        }
        if (secondsChanged) {
            val announcement = resources.getQuantityString(
                R.plurals.mdtp_seconds,
                secondsLocal,
                secondsLocal,
            )
            bindings.pickerSeconds.contentDescription = announcement
        }

        if (timesOfDayChanged) {
            // Set only once the times-of-day wheel has been clicked through its helper.
            bindings.pickerTimesOfDay.contentDescription = timesOfDayLocal.toString()
        }

        val formattedTime: String

        // seconds reads the same wheel as secondsLocal; 7 h 5 min 0 s formats as "07:05", while 7
        // h 5 min 9 s formats as "07:05:09".
        if (seconds == 0) {
            formattedTime = String.format("%02d:%02d", hoursLocal, minutesLocal)
        } else {
            formattedTime = String.format("%02d:%02d:%02d", hoursLocal, minutesLocal, secondsLocal)
        }

        setContentDescription(
            resources.getString(
                R.string.mdtp_time_picker_header_picked,
                formattedTime,
            ),
        )
    }

    /**
     * Сохраняемое состояние виджета
     */
    class SavedState : BaseSavedState {

        /**
         * Default to 0 until filled by buildSavedState or read from a Parcel.
         */
        var hours: Int = 0
        var minutes: Int = 0
        var seconds: Int = 0

        /**
         * Built on a freshly obtained Parcel; buildSavedState uses it when the parent returns a
         * null state.
         */
        constructor() : super(Parcel.obtain())

        /**
         * Восстанавливаем свойства из [Parcel]
         *
         * @param in [Parcel]
         */
        private constructor(`in`: Parcel?) : super(`in`) {
            // Reads hours, minutes and seconds in the order writeToParcel writes them; a null
            // parcel leaves all three at 0.
            if (`in` != null) {
                this.hours = `in`.readInt()
                this.minutes = `in`.readInt()
                this.seconds = `in`.readInt()
            }
        }

        /**
         * Создает состояние [SavedState] для класс-родитель [BaseSavedState]
         *
         * @param superState [Parcelable]
         */
        public constructor(superState: Parcelable) : super(superState)

        /**
         * Writes the parent state first and then the three ints, in the order the private Parcel
         * constructor reads them back.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(this.hours)
            out.writeInt(this.minutes)
            out.writeInt(this.seconds)
        }

        private companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState = SavedState(source)

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * Default for the initial hours, minutes and seconds attributes.
         */
        const val ZERO: Int = 0

        /**
         * Steps the wheel through the safe setter, so a click past the top wraps to the minimum:
         * in 24-hour format, 23 becomes 24, fails the range check and lands on the minimum. It
         * then marks the flag and refreshes the descriptions.
         */
        private fun incrementHours(picker: SlideHmsPicker) {
            picker.hours++
            picker.hoursChanged = true
            picker.updateContentDescription()
        }

        /**
         * Minutes at 59 become 60, which fails the 0..59 check and lands on the wheel minimum.
         */
        private fun incrementMinutes(picker: SlideHmsPicker) {
            picker.minutes++
            picker.minutesChanged = true
            picker.updateContentDescription()
        }

        private fun incrementSeconds(picker: SlideHmsPicker) {
            picker.seconds++
            picker.secondsChanged = true
            picker.updateContentDescription()
        }

        private fun incrementTimesOfDay(picker: SlideHmsPicker) {
            // The flag is set before the step; position 1 becomes 2, which is out of range and
            // returns the wheel to its minimum.
            picker.timesOfDayChanged = true
            picker.timesOfDay++
            picker.updateContentDescription()
        }
    }

    init {
        // Attributes are read by index from the SlideHmsPicker styleable; index 0 chooses the
        // layout to inflate, with slide_hms_picker as the default.
        val typeArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideHmsPicker)
        val resourceId: Int = typeArray.getResourceId(0, R.layout.slide_hms_picker)
        val view: View = LayoutInflater.from(context).inflate(resourceId, this)
        bindings = ListItemBinding.bind(view)
        // The initial values are applied at the end of init, after the wheel limits and listeners
        // are in place.
        val hours: Int = typeArray.getInteger(2, ZERO)
        val minutes: Int = typeArray.getInteger(3, ZERO)
        val seconds: Int = typeArray.getInteger(6, ZERO)
        val hoursVisibility: Boolean = typeArray.getBoolean(8, true)
        val minutesVisibility: Boolean = typeArray.getBoolean(9, true)
        val secodsVisibility: Boolean = typeArray.getBoolean(10, true)
        val timesOfDayVisibility: Boolean = typeArray.getBoolean(11, true)
        // Defaults to mode 10, which hides seconds and shows times of day.
        val pickerMode: Int = typeArray.getInt(5, 10)
        is24Format = typeArray.getBoolean(1, false)
        // When the format is not 24-hour, maxHours becomes 23, so setSafeHours accepts 0..23 in
        // both formats until setIs24FormatTime changes it.
        if (is24Format == false) {
            maxHours = 23
        }

        // Called after the last attribute read; the TypedArray must not be used after this.
        typeArray.recycle()

        // The hours wheel starts at 23 whatever the format; only setIs24FormatTime lowers it to
        // 12.
        bindings.pickerHours.setMaxValue(23)
        setHoursVisibility(hoursVisibility)

        bindings.pickerMinutes.setMaxValue(59)
        setMinutesVisibility(minutesVisibility)

        bindings.pickerSeconds.setMaxValue(59)
        setSecondsVisibility(secodsVisibility)

        setTimesOfDayVisibility(timesOfDayVisibility)

        // Click helpers are attached only if accessibility is enabled when the view is built;
        // enabling it later adds none.
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        val isAccessibilityEnabled = accessibilityManager!!.isEnabled()
        if (isAccessibilityEnabled == true) {
            println("isAccessibilityEnabled")
            bindings.pickerHours.setOnClickListener { incrementHours(this) }
            bindings.pickerMinutes.setOnClickListener { incrementMinutes(this) }
            bindings.pickerSeconds.setOnClickListener { incrementSeconds(this) }
            bindings.pickerTimesOfDay.setOnClickListener { incrementTimesOfDay(this) }
        }

        // Each wheel gets its own PickerTickRunnable built with this picker and an index: 0 for
        // hours, 1 for minutes, 2 for seconds and 3 for times of day.
        bindings.pickerHours.setSelectedListener(PickerTickRunnable(this, 0))
        bindings.pickerMinutes.setSelectedListener(PickerTickRunnable(this, 1))
        bindings.pickerSeconds.setSelectedListener(PickerTickRunnable(this, 2))
        bindings.pickerTimesOfDay.setSelectedListener(PickerTickRunnable(this, 3))

        setSafeHours(hours)
        setSafeMinutes(minutes)
        setSafeSeconds(seconds)
        // Runs last, so its visibility choices win over the seconds and times-of-day attributes.
        setPickerMode(pickerMode)
    }
}
