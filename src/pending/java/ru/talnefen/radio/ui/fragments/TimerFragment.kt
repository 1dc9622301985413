/*
 * Runs a countdown timer screen: hours, minutes and seconds chosen on a slide picker are fed into
 * a circular timer view, and the start/pause button starts, pauses or resumes it while scheduling
 * or cancelling a system alarm through AlarmHelper. Starting is allowed only when the billing view
 * model has reported a non-empty purchase list; otherwise the timer is cleared and the subscribe
 * screen opens. Timer state is written to the "radio" preferences on pause and read back on
 * resume, where the remaining time is recomputed from the wall clock. Back navigation sets a flag
 * that stops the finish listener from resetting the views.
 */
package ru.talnefen.radio.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.timer_fragment.*
import ru.talnefen.radio.R
import ru.talnefen.radio.alarm.AlarmHelper
import ru.talnefen.radio.billing.viewmodel.BillingViewModel
import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.interfaces.BackPressHandler
import ru.talnefen.radio.ui.custom.CircularTimerView
import ru.talnefen.radio.ui.custom.SlideHmsPicker
import ru.talnefen.radio.utils.ThemeUtils

class TimerFragment : Fragment(R.layout.timer_fragment), BackPressHandler {

    /**
     * Replaced with a newly built alarm each time setAlarm schedules one.
     */
    private var alarm: Alarm = AlarmHelper.createAlarm()

    private lateinit var sharedPrefs: SharedPreferences

    /**
     * Set only by navigateBack and never cleared here, so once the user leaves via back, a
     * finishing timer no longer resets the views.
     */
    private var isBackPressed: Boolean = false

    private lateinit var billingViewModel: BillingViewModel

    /**
     * Stays false until the purchases observer first fires, so a start tap before billing data
     * arrives leads to the subscribe screen.
     */
    private var hasPurchases = false

    companion object {
        private val TAG = TimerFragment::class.java.simpleName
        fun getTag() = TAG
    }

    /**
     * Called by the circular view when the countdown ends; it puts the picker back on screen
     * unless the user is leaving via back.
     */
    private val timerFinishedListener = object : CircularTimerView.CircularTimerListener {
        override fun onFinished() {
            l.a.a.a(TAG).a("onTimerFinished - isBackPressed = $isBackPressed")
            if (!isBackPressed) {
                resetTimer()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        l.a.a.a(TAG).a("onPause")
        // Saving before super.onPause reads the live view state while the fragment's views still
        // exist.
        saveTimerState()
        super.onPause()
    }

    override fun onResume() {
        l.a.a.a(TAG).a("onResume")
        super.onResume()
        // Reads back the keys written by saveTimerState and the end time stored by setAlarm.
        restoreTimerState()
    }

    override fun onStop() {
        timerCircularTimerView.release()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every timer key in this class lives in this one preferences file.
        sharedPrefs = requireContext().getSharedPreferences("radio", Context.MODE_PRIVATE)

        timerToolbar.findViewById<TextView>(R.id.titleTV).text =
            resources.getText(R.string.timer)

        setupListeners()
        initViewModel()
    }

    override fun onBackPressed() {
        navigateBack()
    }

    private fun navigateBack() {
        isBackPressed = true
        findNavController().navigateUp()
    }

    private fun cancelAlarm() {
        l.a.a.a(TAG).a("cancelAlarm")
        AlarmHelper.cancelAlarm(context)
    }

    private fun setupListeners() {
        timerSlideHmsPicker
            .setChangeValueScrollingListener(object : SlideHmsPicker.ScrollingListener {
                override fun onScrolling(id: Int) {
                }

                // Each picker change is pushed straight into the circular view, so its getTime
                // always matches the current selection.
                override fun onSecondsChanged(scrollValue: Int) {
                    timerCircularTimerView.setSeconds(scrollValue)
                }

                override fun onHoursChanged(scrollValue: Int) {
                    timerCircularTimerView.setHours(scrollValue)
                }

                override fun onMinutesChanged(scrollValue: Int) {
                    timerCircularTimerView.setMinutes(scrollValue)
                }
            })

        timerToolbar.findViewById<ImageView>(R.id.backIV).setOnClickListener {
            navigateBack()
        }

        // Clears the views and also cancels any alarm that a start or resume scheduled.
        timerResetTV.setOnClickListener {
            resetTimer()
            cancelAlarm()
        }

        timerStartPauseBtn.setOnClickListener {
            val circularTimerView = timerCircularTimerView
            // A zero duration makes the tap do nothing at all.
            if (circularTimerView.getTime() != 0L) {
                if (hasActiveSubscription()) {
                    timerSlideHmsPicker.lock()
                    // updateControls gets the state from before the tap and chooses pause, first
                    // start or resume from it.
                    updateControls(circularTimerView.isRunning, circularTimerView.isPaused)
                } else {
                    // Without purchases the selection is cleared before leaving, so nothing keeps
                    // counting down behind the subscribe screen.
                    circularTimerView.stop()
                    timerSlideHmsPicker.reset()

                    showSubscribeScreen()
                }
            }
        }

        timerCircularTimerView.setOnFinishedListener(timerFinishedListener)
    }

    private fun initViewModel() {
        billingViewModel = ViewModelProvider(requireActivity()).get(BillingViewModel::class.java)

        billingViewModel.purchases.observe(viewLifecycleOwner, Observer { purchases ->
            l.a.a.a(SettingsFragment.TAG).a("initViewModel: getPurchases - $purchases")
            // Any non-empty list counts as an active subscription; its contents are not checked.
            hasPurchases = purchases.isNotEmpty()
        })
    }

    private fun hasActiveSubscription(): Boolean = hasPurchases

    private fun showSubscribeScreen() {
        val bundle = Bundle().apply {
            // The subscribe screen receives ALARM_TIMER under "screen_type_key".
            putSerializable("screen_type_key", SubscribeFragment.Companion.ScreenType.ALARM_TIMER)
        }
        findNavController().navigate(R.id.action_timerFragment_to_subscribeFragment, bundle)
    }

    /**
     * Returns to the editing state: picker visible, circle hidden and stopped, button showing the
     * play icon.
     */
    private fun resetTimer() {
        timerCircularTimerView.visibility = View.INVISIBLE

        timerSlideHmsPicker.visibility = View.VISIBLE

        timerCircularTimerView.stop()
        timerSlideHmsPicker.reset()

        timerStartPauseBtn.setImageDrawable(
            ThemeUtils.getAttrDrawable(R.attr.playerPlayMainColorDrawable, requireContext())
        )
    }

    private fun restoreTimerState() {
        val savedTime: Long = sharedPrefs.getLong("shared_timer_time_when_start", 0)
        val timeWhenPaused: Long = sharedPrefs.getLong("shared_timer_time_when_paused", 0)
        val savedTimerStartedTime: Long = sharedPrefs.getLong("shared_timer_started_time", 0)
        val savedTimerEndTime: Long = sharedPrefs.getLong("shared_timer_end_time", 0)
        val wasRunning: Boolean = sharedPrefs.getBoolean("shared_is_timer_running", false)
        val wasPaused: Boolean = sharedPrefs.getBoolean("shared_is_timer_paused", false)
        val currentTime = System.currentTimeMillis()
        // A running timer's remainder comes from elapsed wall time; for example, started at T with
        // savedTime 60000, at T+20000 it is T − (T+20000) + 60000 = 40000. A paused timer uses the
        // remainder stored at pause.
        val timeRemaining: Long = if (!wasPaused) {
            savedTimerStartedTime - currentTime + savedTime
        } else {
            timeWhenPaused
        }

        l.a.a.a(TAG).a("restoreTimerState: time - $savedTime, startedTime - $savedTimerStartedTime, remaining - $timeRemaining")
        // A start time of 0 is the default when nothing was saved; with a remainder of 0 or less
        // the countdown has already elapsed, and both cases reset.
        if (savedTimerStartedTime != 0L && timeRemaining > 0) {
            val circularTimerView = timerCircularTimerView
            circularTimerView?.restore(savedTime, savedTimerStartedTime, timeRemaining)
            circularTimerView.setEndTime(savedTimerEndTime)
            // A paused timer is restored by starting and then pausing it, which leaves the
            // pause-time remainder on the circle and the play icon on the button.
            if (wasRunning) {
                circularTimerView.visibility = View.VISIBLE
                timerSlideHmsPicker.visibility = View.INVISIBLE
                circularTimerView?.start()

                val buttonImage = if (wasPaused) {
                    circularTimerView?.pause()
                    ThemeUtils.getAttrResourceId(R.attr.playerPlayMainColorDrawable, requireContext())
                } else {
                    ThemeUtils.getAttrResourceId(R.attr.playerPauseMainColorDrawable, requireContext())
                }
                timerStartPauseBtn.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        buttonImage
                    )
                )
            }
        } else {
            resetTimer()
        }
    }

    private fun saveTimerState() {
        val savedTime: Long = timerCircularTimerView.getTimeWhenStartTimerMillis()
        val savedTimerStartedTime: Long = timerCircularTimerView.getStartedTime()
        val wasRunning: Boolean = timerCircularTimerView.isRunning
        val wasPaused: Boolean = timerCircularTimerView.isPaused
        // Only a paused timer needs its remainder stored; a running one is rebuilt from the start
        // time and the clock.
        val timeRemaining: Long = if (wasPaused) {
            timerCircularTimerView.getTime()
        } else {
            0
        }
        l.a.a.a(TAG).a("saveTimerState: time - $savedTime, startedTime - $savedTimerStartedTime")

        // apply() writes asynchronously, so the values are stored without blocking onPause.
        sharedPrefs.edit()
            .putLong("shared_timer_time_when_start", savedTime)
            .putLong("shared_timer_time_when_paused", timeRemaining)
            .putLong("shared_timer_started_time", savedTimerStartedTime)
            .putBoolean("shared_is_timer_paused", wasPaused)
            .putBoolean("shared_is_timer_running", wasRunning)
            .apply()
    }

    private fun setAlarm() {
        l.a.a.a(TAG).a("setAlarm")
        // getTime is in milliseconds here, since it is added to currentTimeMillis; for example,
        // 90000 remaining gives an end time 90 seconds from now.
        val timeToRun = timerCircularTimerView.getTime()
        val time = System.currentTimeMillis() + timeToRun

        val alarmSelection = AlarmHelper.createSelection()
        // The duration is turned into a selection index by AlarmHelper, and that single entry is
        // switched on in a fresh selection.
        val index = AlarmHelper.indexFor(timeToRun)
        l.a.a.a(TAG).a("setAlarm - index = $index")

        alarmSelection.put(
            index,
            true
        )

        // The end time is stored so that restoreTimerState can hand it back to the circular view.
        sharedPrefs.edit().putLong("shared_timer_end_time", time).apply()

        timerCircularTimerView.setEndTime(time)
        l.a.a.a(TAG).a("setAlarm time - $time")
        alarm = AlarmHelper.createAlarm(time, alarmSelection)
        AlarmHelper.schedule(requireContext(), alarm)
    }

    private fun updateControls(isRunning: Boolean, isPaused: Boolean) {
        l.a.a.a(TAG).a("update - $isRunning $isPaused")
        var buttonImage: Int
        // Neither running nor paused means a first start, so the view is reset before it begins
        // counting.
        if (!isRunning && !isPaused) {
            timerCircularTimerView.reset()
        }
        // A running, unpaused timer is paused, its alarm is cancelled, and the button switches to
        // the play icon.
        if (isRunning && !isPaused) {
            buttonImage = ThemeUtils.getAttrResourceId(R.attr.playerPlayMainColorDrawable, requireContext())
            // the running timer gets paused
            timerCircularTimerView.pause()

            cancelAlarm()
        } else {
            buttonImage = ThemeUtils.getAttrResourceId(R.attr.playerPauseMainColorDrawable, requireContext())
            // the timer is started for the first time
            if (!isPaused) {
                timerCircularTimerView.visibility = View.VISIBLE

                timerSlideHmsPicker.visibility = View.INVISIBLE

                // The alarm is scheduled before start so the view already has its end time; on
                // resume it is rescheduled from the remaining time.
                setAlarm()
                timerCircularTimerView.start()
            } else {
                setAlarm()
                timerCircularTimerView.resume()
            }
        }

        // The icon chosen above shows the action the next tap will perform.
        timerStartPauseBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), buttonImage))
    }
}
