/*
 * Handles the timer sheet's option rows by the option index fixed at construction. Index 0 clears
 * the stored end time, and 1 to 4 start a timer with the matching TimerDuration; every index,
 * unknown ones included, dismisses the sheet.
 */
package app.fragment.callbacks

import android.view.View
import app.media.Logger2 as Logger
import ru.talnefen.radio.ui.fragments.TimerBottomSheetFragment
import timers.TimerPeriod as TimerDuration
import app.media.Logger2 as LogTree

class TimerOptionClickListener(
    private val fragment: TimerBottomSheetFragment,
    private val option: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (option) {
            0 -> {
                Logger.tree.tag("TimerBottomFragment")
                LogTree.d()
                // Stores 0 as the timer end time in place of any earlier end value.
                fragment.sharedPrefs.edit().putLong("shared_timer_end_time", 0L).apply()
                // dismissAllowingStateLoss lets the sheet close even after its state has been
                // saved, where a plain dismiss would throw.
                fragment.dismissAllowingStateLoss()
            }
            1 -> {
                fragment.runTimer(TimerDuration.MIN_15)
                fragment.dismissAllowingStateLoss()
            }
            2 -> {
                fragment.runTimer(TimerDuration.MIN_30)
                fragment.dismissAllowingStateLoss()
            }
            3 -> {
                fragment.runTimer(TimerDuration.MIN_45)
                fragment.dismissAllowingStateLoss()
            }
            4 -> {
                fragment.runTimer(TimerDuration.MIN_60)
                fragment.dismissAllowingStateLoss()
            }
            else -> {
                fragment.dismissAllowingStateLoss()
            }
        }
    }
}
