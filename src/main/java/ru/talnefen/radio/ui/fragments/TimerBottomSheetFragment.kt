/*
 * A bottom sheet for picking a timer period. Picking one stores the start and end times in the
 * "radio" shared preferences, sends "action_start_timer" to the host activity's media controller,
 * and keeps a remaining-time text updated. Users without a subscription are sent to
 * OnboardingAbTest and nothing is saved. onCreate opens the preferences before onCreateDialog
 * inflates and binds the layout. onStart and onResume both run checkTimer, which shows or hides
 * the active-timer layout and restarts the refresh, and onPause cancels the refresh. On dismiss,
 * an "update_timer" flag is written into the previous back stack entry's saved state.
 */
package ru.talnefen.radio.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.util.SparseBooleanArray
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import base.BaseBottomSheetFragment
import app.fragment.callbacks.TimerOptionClickListener as TimerClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ru.talnefen.radio.ui.activity.MainActivity as ActionCode
import ru.talnefen.radio.ui.activity.MainActivity as SubscribeController
import app.media.Logger2 as Logger
import app.log.AppLogger as AppLog
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.DialogTimerBinding
import ru.talnefen.radio.ui.activity.MainActivity
import specialoffers.premium.navigation.OnboardingAbTest
import ticker.scheduleTimerRefresh
import timer.TimerTickRunnable
import timers.TimerPeriod
import utils.observeResult
import java.util.Calendar

/**
 * Bottom sheet for timer settings
 */
class TimerBottomSheetFragment : BaseBottomSheetFragment() {

    /**
     * Set in onCreateDialog and cleared in onDestroy. Every use goes through ?. so a refresh or
     * callback that arrives after destruction does nothing.
     */
    private var _binding: DialogTimerBinding? = null

    private lateinit var contentView: View

    /**
     * Behavior of the dialog's container view. It can only be looked up after setContentView has
     * attached contentView to a parent.
     */
    private lateinit var mBehavior: BottomSheetBehavior<View>

    /**
     * Assigned in onCreate. startTimeRefresh checks isInitialized before passing it on.
     */
    lateinit var sharedPrefs: SharedPreferences

    /**
     * The refresh runnable currently posted. It is handed back to scheduleTimerRefresh on each
     * restart, replaced by the return value, and removed in onPause.
     */
    private var recalculateRunnable: TimerTickRunnable? = null

    /**
     * Bound to the main looper so refresh callbacks run on the UI thread, where the binding's text
     * can be changed.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Swiping the sheet fully down closes the dialog, which also runs onDismiss.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }

    /**
     * Check current timer status and show the running timer layout
     */
    private fun checkTimer() {
        // The value read here is discarded. Only the end time decides what is shown.
        sharedPrefs.getLong("shared_timer_time_when_start", 0L)
        val timerFinishTime = sharedPrefs.getLong("shared_timer_end_time", 0L)
        AppLog.logger.tag("TimerBottomFragment")
        Logger.d()
        val currentTime = System.currentTimeMillis()
        // An end time of 0 (nothing saved) or one already in the past hides the layout. An end
        // time 60,000 ms ahead shows it.
        _binding?.timerActiveLayout?.visibility =
            if (timerFinishTime <= currentTime) View.GONE else View.VISIBLE
        // Runs whether or not a timer is active.
        startTimeRefresh()
    }

    /**
     * Starts the timer for the chosen period, or opens the subscription screen
     */
    fun runTimer(period: TimerPeriod) {
        if (!isSubscribed) {
            val act = activity ?: return
            // SubscribeController, ActionCode and MainActivity are all the same class through
            // import aliases. Any other host activity throws NotImplementedError here.
            if (act !is SubscribeController) {
                throw NotImplementedError("activity must implemented SubscribeController")
            }
            val mainActivity = act as MainActivity
            val nc: NavController = mainActivity.navController
            // If the timer screen is the current destination, two back stack entries are popped
            // before the onboarding screen is shown.
            if (nc.currentDestination?.id == R.id.navigation_bottom_timer_view) {
                nc.popBackStack()
                nc.popBackStack()
            }
            OnboardingAbTest.show(this, 40, false)
            return
        }
        AppLog.logger.tag("TimerBottomFragment")
        Logger.d()
        val currentTime: Long = System.currentTimeMillis()
        val duration = period.durationMs
        // Example: a durationMs of 1,800,000 puts the end time 30 minutes after currentTime.
        val endTime: Long = currentTime + duration
        // Keys 1 to 7 are Monday-first weekdays, all false at first. Only the weekday on which the
        // timer ends is then set to true.
        val daysInWeek = SparseBooleanArray(7)
        daysInWeek.put(1, false)
        daysInWeek.put(2, false)
        daysInWeek.put(3, false)
        daysInWeek.put(4, false)
        daysInWeek.put(5, false)
        daysInWeek.put(6, false)
        daysInWeek.put(7, false)
        val calendar = Calendar.getInstance()
        // The calendar is moved forward by the duration, so the weekday is the end day. Example: a
        // 1-hour period started Sunday at 23:30 ends Monday, giving key 1.
        calendar.timeInMillis = calendar.timeInMillis + duration
        // convert Calendar day of week to a Monday-first position
        val nowDay = when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> 7
            Calendar.MONDAY -> 1
            Calendar.TUESDAY -> 2
            Calendar.WEDNESDAY -> 3
            Calendar.THURSDAY -> 4
            Calendar.FRIDAY -> 5
            Calendar.SATURDAY -> 6
            else -> 0
        }
        AppLog.logger.tag("TimerBottomFragment")
        Logger.d()

        daysInWeek.put(nowDay, true)

        AppLog.logger.tag("TimerBottomFragment")
        Logger.d()
        AppLog.logger.tag("TimerBottomFragment")
        Logger.d()

        // Both times are written in one editor so they land together. apply() updates memory at
        // once and writes to disk in the background.
        sharedPrefs.edit()
            .putLong("shared_timer_time_when_start", currentTime)
            .putLong("shared_timer_end_time", endTime)
            .apply()

        // The command is sent only when the host is MainActivity and its mediaController is
        // non-null. Otherwise the times are saved but nothing is sent.
        val actionCode = activity as? ActionCode
        if (actionCode != null) {
            (actionCode as MainActivity).mediaController?.sendCommand("action_start_timer", null, null)
        }

        // Restarts the countdown for the new end time. The active layout's visibility is changed
        // only by checkTimer.
        startTimeRefresh()
    }

    /**
     * Restarts the periodic refresh of the remaining time
     */
    private fun startTimeRefresh() {
        // Guards against a call before onCreate has assigned the preferences.
        if (::sharedPrefs.isInitialized) {
            recalculateRunnable = scheduleTimerRefresh(recalculateRunnable, handler, sharedPrefs, ::refreshTime)
        }
    }

    private fun refreshTime(currentTime: Long, endTime: Long) {
        // Example: 125,000 ms left becomes 125 seconds, shown as "02:05".
        _binding?.timerRemainingText?.text = DateUtils.formatElapsedTime((endTime - currentTime) / 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.logger.tag("TimerBottomFragment")
        Logger.d()
        // API 26 and above gets the bottom-sheet dialog theme. Older versions get the
        // no-action-bar theme.
        setStyle(DialogFragment.STYLE_NORMAL, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            R.style.Theme_Radio_BottomSheetDialog
        } else {
            R.style.Theme_Radio_NoActionBar
        })
        // Must be set here, before onStart and onResume call checkTimer.
        sharedPrefs = requireContext().getSharedPreferences("radio", Context.MODE_PRIVATE)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)

        contentView = View.inflate(context, R.layout.dialog_timer, null)

        // View binding
        _binding = DialogTimerBinding.bind(contentView)

        dialog.setContentView(contentView)
        // Needs the parent created by dialog.setContentView above, so the order matters.
        mBehavior = BottomSheetBehavior.from(contentView.parent as View)
        mBehavior.addBottomSheetCallback(mBottomSheetBehaviorCallback)
        // open the sheet fully expanded
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // The sixth button gets index 0, and the first to fifth get 1 to 5.
        _binding?.sixthTimerButton?.setOnClickListener(TimerClickListener(this, 0))
        _binding?.firstTimerButton?.setOnClickListener(TimerClickListener(this, 1))
        _binding?.secondTimerButton?.setOnClickListener(TimerClickListener(this, 2))
        _binding?.thirdTimerButton?.setOnClickListener(TimerClickListener(this, 3))
        _binding?.fourthTimerButton?.setOnClickListener(TimerClickListener(this, 4))
        _binding?.fifthTimerButton?.setOnClickListener(TimerClickListener(this, 5))

        // Registers checkTimer through observeResult under the "BaseBottomSheetFragment" key.
        observeResult(this, "BaseBottomSheetFragment") { checkTimer() }

        // Only the first four buttons get a content description, built from each button's own
        // text. The fifth and sixth keep theirs unchanged.
        _binding?.let { binding ->
            val accessibleButtons = listOf(
                binding.firstTimerButton,
                binding.secondTimerButton,
                binding.thirdTimerButton,
                binding.fourthTimerButton
            )
            context?.let { ctx ->
                accessibleButtons.forEach { button ->
                    button.contentDescription = ctx.getString(R.string.content_description_time_to_button, button.text)
                }
            }
        }
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared in onDestroy rather than onDestroyView because the view is created in
        // onCreateDialog.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs before super.onDismiss, so the flag is in place for the screen underneath.
        findNavController().previousBackStackEntry?.savedStateHandle?.set("update_timer", true)
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        // Stops updates while paused. onResume runs checkTimer, which schedules them again.
        recalculateRunnable?.let { handler.removeCallbacks(it) }
        recalculateRunnable = null
    }

    override fun onResume() {
        super.onResume()
        AppLog.logger.tag("TimerBottomFragment")
        Logger.d()
        // onStart has already run checkTimer, so on first show it runs twice. Each run passes the
        // earlier runnable back to scheduleTimerRefresh.
        checkTimer()
    }

    override fun onStart() {
        super.onStart()
        AppLog.logger.tag("TimerBottomFragment")
        Logger.d()
        checkTimer()
    }
}
