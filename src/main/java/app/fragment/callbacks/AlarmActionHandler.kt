/*
 * Runs one of three actions on an alarm row, picked by kind. Kind 0 opens the alarm in the
 * add/edit screen, but only in edit mode. Kind 1 cancels the alarm's scheduled broadcast and
 * removes the alarm through the fragment's view model. Any other kind passes a disabled alarm to
 * handleAlarmSwitch, or opens the paywall when initialized is false, and turns an enabled alarm
 * off and cancels its broadcast. Kinds 0 and 1 return Unit, and every other kind returns false.
 */
package app.fragment.callbacks

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import app.log.AppLogger
import app.media.Logger2 as LogUtils
import navigation.navigateSafely
import specialoffers.premium.navigation.OnboardingAbTest as PaywallLauncher
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.ui.fragments.AlarmFragment
import ru.talnefen.radio.utils.service.AlarmReceiver

class AlarmActionHandler(
    private val fragment: AlarmFragment,
    private val kind: Int,
) : (Alarm) -> Any? {
    override fun invoke(alarm: Alarm): Any? {
        return when (kind) {
            0 -> {
                // Outside edit mode a tap does nothing, and Unit is still returned.
                if (fragment.isEditMode) {
                    val editData = Bundle().apply {
                        // putParcelable requires Alarm to be Parcelable, and the alarm travels to
                        // the destination together with the mode string.
                        putParcelable("ALARM_KEY", alarm)
                        putString("ALARM_MODE_KEY", "ALARM_EDIT_MODE")
                    }
                    fragment.findNavController().navigateSafely(
                        R.id.action_alarmFragment_to_alarmAddFragment,
                        editData,
                    )
                }
                Unit
            }
            1 -> {
                val context = fragment.requireContext()
                AppLogger.tag("AlarmHelper")
                LogUtils.trace()
                val intent = Intent(context, AlarmReceiver::class.java)
                // AlarmManager cancels only an alarm whose PendingIntent matches this one: same
                // request code from alarm.requestCode() and an equal AlarmReceiver intent, where
                // extras play no part in the match. From API 31 a mutability flag is mandatory, so
                // FLAG_MUTABLE is added there.
                val pendingIntent = PendingIntent.getBroadcast(
                    context, alarm.requestCode(), intent,
                    if (Build.VERSION.SDK_INT >= 31) {
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    },
                )
                (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(
                    pendingIntent,
                )

                val viewModel = fragment.viewModel
                // The id is read before launch, so the coroutine captures only the id. The removal
                // runs in viewModelScope and goes on after invoke returns, until the view model is
                // cleared.
                val alarmId: Long = alarm.id
                viewModel.viewModelScope.launch { viewModel.removeAlarm(alarmId) }
                Unit
            }

            else -> {
                if (!alarm.isEnabled) {
                    if (fragment.initialized) {
                        fragment.handleAlarmSwitch(alarm)
                    } else {
                        // 30 is the alarm reason code for the paywall
                        PaywallLauncher.show(fragment, 30, false)
                    }
                } else {
                    // The flag is cleared before update() so that call sees the disabled state.
                    // The broadcast is then cancelled with the same request-code match as kind 1.
                    alarm.isEnabled = false
                    alarm.update()
                    val context = fragment.requireContext()
                    AppLogger.tag("AlarmHelper")
                    LogUtils.trace()
                    val intent = Intent(context, AlarmReceiver::class.java)
                    val pendingIntent = PendingIntent.getBroadcast(
                        context, alarm.requestCode(), intent,
                        if (Build.VERSION.SDK_INT >= 31) {
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        },
                    )
                    (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(
                        pendingIntent,
                    )
                }
                false
            }
        }
    }
}
