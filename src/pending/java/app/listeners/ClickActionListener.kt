/*
 * Single click listener that picks one of many behaviours by the integer id given at construction,
 * casting its two untyped references to the types that branch expects. Branches forward clicks to
 * SDK handlers, report adapter selections, save an alarm, snooze a player message, bind a Div
 * action, or send feedback by email. Each id must be paired with references of exactly the types
 * its branch casts to; a mismatch throws ClassCastException only when the view is clicked. Apart
 * from the three constructor fields the listener keeps no state; everything else it changes lives
 * in the referenced objects.
 */
package app.listeners

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.core.util.keyIterator
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.my.target.common.menu.MenuAction
import com.my.target.m8
import com.my.target.p8
import com.my.target.pb
import com.safedk.android.utils.Logger
import com.yandex.div.core.view2.BindingContext
import com.yandex.div.core.view2.divs.DivActionBinder
import com.yandex.div.json.expressions.Expression
import com.yandex.mobile.ads.impl.b12
import com.yandex.mobile.ads.impl.g70
import com.yandex.mobile.ads.impl.j70
import com.yandex.mobile.ads.impl.l0_2
import com.yandex.mobile.ads.impl.wb
import app.fragment.callbacks.Region
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import databinding.AddEditAlarmBinding
import language.AppLanguage
import logging.AppLogger
import app.feedback.FeedbackDialog
import dialogbinding.FeedbackDialogBinding
import logs.LogTree
import app.dispatch.SwitchFunction1
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Alarm
import ru.talnefen.radio.database.entity.CachedMessage
import ru.talnefen.radio.database.entity.Genre
import ru.talnefen.radio.numberpicker.LoopView
import ru.talnefen.radio.ui.fragments.AddEditAlarmFragment
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment
import app.radio.adapter.ChoiceAdapter
import app.radio.adapter.GenreAdapter
import app.radio.adapter.LanguageAdapter
import app.radio.adapter.RegionAdapter
import java.util.Locale

class ClickActionListener(type: Int, reference: Any?, payload: Any?) :
        View.OnClickListener {
    companion object {
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            context.startActivity(intent)
        }
    }
    
    /**
     * Selects the branch in onClick; ids 0 to 12 have their own branch and any other value runs
     * the feedback branch.
     */
    @JvmField
    val id: Int =
            type
    
    /**
     * First argument; each branch casts it to its own type, usually the owner of the clicked row
     * or screen.
     */
    @JvmField
    val reference1: Any? =
            reference
    
    /**
     * Second argument; each branch casts it to its own type, usually the clicked item or extra
     * context.
     */
    @JvmField
    val reference2: Any? =
            payload
    
    @Suppress(
        "unchecked_cast"
    )
    override fun onClick(v: View) {
        when(id) {
            // Ids 0 to 5 only pass both references and the clicked view on to SDK methods.
            0 -> (reference1 as com.my.target.g).a(reference2 as MenuAction, v)
            1 -> (reference1 as p8).a(reference2 as m8, v)
            2 -> (reference1 as pb).a(reference2 as m8, v)
            3 -> b12.a(reference1 as b12, reference2 as CheckBox, v)
            4 -> l0_2.a(reference1 as l0_2, reference2 as j70, v)
            5 -> wb.a(reference1 as wb, reference2 as g70, v)
            6 -> {
                with(reference1 as ChoiceAdapter) {
                    // Keys in checked are shifted one above the adapter position, so the row at
                    // position 0 toggles key 1; get on a missing key gives false, so a first tap
                    // sets it true.
                    checked.put(
                        (reference2 as RecyclerView.ViewHolder).adapterPosition + 1,
                        checked.get(reference2.adapterPosition + 1).not()
                    )
                    // The row refresh uses the unshifted position because it addresses the adapter
                    // row, and the listener then receives that position with the whole map.
                    notifyItemChanged(reference2.adapterPosition)
                    listener.invoke(reference2.adapterPosition, checked)
                    animate = true
                }
            }
            7 -> {
                (reference1 as GenreAdapter).listener(
                    (reference2 as Genre).id
                )
            }
            8 -> {
                (reference1 as LanguageAdapter).listener(
                    with(reference2 as AppLanguage) {
                        // SYSTEM is resolved against the device locale: with language "be" or "uz"
                        // the listener gets RUSSIAN, with any other language (for example "en") it
                        // gets SYSTEM itself.
                        if(this == AppLanguage.SYSTEM) {
                            when(Locale.getDefault().language) {
                                "be" -> AppLanguage.RUSSIAN
                                "uz" -> AppLanguage.RUSSIAN
                                else -> this
                            }
                        } else {
                            this
                        }
                    }
                )
            }
            9 -> (reference1 as RegionAdapter).listener(reference2 as Region)
            10 -> {
                val binding = reference1 as AddEditAlarmBinding
                val alarmsCard = reference2 as AddEditAlarmFragment
                val picker = binding.picker
                // The picker's ticking and the three wheels' scrolling are stopped before the
                // picked time is read further down.
                picker.handler.removeCallbacks(picker.tickRunnable)
                (picker.binding.headerView as LoopView).stopScroll()
                (picker.binding.bodyView as LoopView).stopScroll()
                (picker.binding.footerView as LoopView).stopScroll()
                
                // Days come from the days adapter's map at the moment of the click.
                alarmsCard.selectedDays = alarmsCard.daysAdapter.checked
                // A station id of -1 counts as no station chosen: an error toast is shown and
                // nothing is saved.
                if (alarmsCard.station.id == -1L) {
                    Toast.makeText(
                        alarmsCard.context,
                        alarmsCard.resources.getString(
                            R.string.error_select_radio
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Save only when at least one day is checked
                for (i in alarmsCard.selectedDays.keyIterator()) {
                    if (alarmsCard.selectedDays.get(i)) {
                        AppLogger.tree.tag("AddEditAlarmFragment")
                        LogTree.debug()
                        val alarmCopy = alarmsCard.alarmCopy
                        // alarmCopy is set below before the save job finishes, so a later click
                        // hands the stored alarm to onAlarmSaved without writing it again.
                        if (alarmCopy != null) {
                            alarmsCard.onAlarmSaved(alarmCopy)
                            return
                        }
                        val alarm = alarmsCard.alarm
                        val job: Job
                        // Editing an existing alarm overwrites time, days, station and sound, and
                        // clears defaultMusicId. Days are cloned so later changes in the adapter
                        // map do not alter the stored alarm.
                        if (alarm != null) {
                            alarm.time = alarmsCard.getPickedTimeMillis(
                                binding
                            )
                            alarm.listOfDays = alarmsCard.selectedDays.clone()
                            alarm.stationId = alarmsCard.station.id
                            alarm.defaultMusicId = null
                            alarm.defaultMusicUri = alarmsCard.alarmSoundUri
                            // The enabled flag is kept only when initialized is true; otherwise
                            // the edited alarm is switched off.
                            alarm.isEnabled = if (alarmsCard.initialized) {
                                alarm.isEnabled
                            } else {
                                false
                            }
                            alarmsCard.alarmCopy = alarm
                            val viewModel =
                                alarmsCard.getViewModel()
                            job = viewModel.updateAlarms(alarm)
                        } else {
                            // A new alarm is built from the same picked values and is enabled
                            // exactly when initialized is true.
                            val time =
                                alarmsCard.getPickedTimeMillis(binding)
                            AppLogger.tree.tag("AddEditAlarmFragment")
                            LogTree.debug()
                            val alarmPlayStationId = alarmsCard.station.id!!
                            val alarm2 = Alarm(
                                alarmPlayStationId,
                                time,
                                alarmsCard.selectedDays.clone(),
                                null,
                                alarmsCard.alarmSoundUri
                            )
                            alarm2.isEnabled = alarmsCard.initialized
                            alarmsCard.alarmCopy = alarm2
                            val viewModel =
                                alarmsCard.getViewModel()
                            job = viewModel.addAlarm(alarm2)
                        }
                        // Whatever the result of the update or insert, the job's completion runs
                        // SwitchFunction1 with the fragment and 12.
                        job.invokeOnCompletion(
                            SwitchFunction1(
                                alarmsCard,
                                12
                            )
                        )
                        return
                    }
                }
                Toast.makeText(
                    alarmsCard.context,
                    alarmsCard.resources.getString(
                        R.string.error_select_day
                    ),
                    Toast.LENGTH_LONG
                ).show()
            }
            11 -> {
                // Snooze: both message views are hidden and the message's close time is set five
                // minutes ahead, e.g. at 1,000,000 ms it becomes 1,300,000 ms.
                AppLogger.tree.tag("PlayerBottomSheet")
                LogTree.debug()
                with(reference1 as PlayerBottomSheetFragment) {
                    binding?.messageGroup?.visibility = View.GONE
                    binding?.messageImage?.visibility = View.GONE
                    val time = System.currentTimeMillis() + 5 * 60_000L
                    val message = reference2 as CachedMessage
                    message.closeTimestamp = time
                    startMessageTimer(message, time)
                    // Saving runs in the fragment's lifecycleScope, so it is cancelled if that
                    // lifecycle is destroyed first.
                    lifecycleScope.launch { saveMessage(message) }
                }
            }
            12 -> DivActionBinder.a(reference1 as Expression<Uri>, reference2 as BindingContext, v)
            else -> with(reference1 as FeedbackDialogBinding) {
                // Empty or whitespace-only input does nothing, and the dialog stays open.
                if(inputField.text.toString().isBlank()) return
                val dialog = (reference2 as FeedbackDialog)
                // When activityRef yields null, no address resource is read and the recipient
                // falls back to an empty value.
                val email = dialog.activityRef.get()?.resources?.getString(R.string.email_address) ?: ""
                try {
                    startActivitySafely(
                        dialog.context, Intent(Intent.ACTION_SENDTO).apply {
                            // A mailto: URI with ACTION_SENDTO limits handlers to email apps. The
                            // subject ends with the star count, e.g. "- 4" for four stars, and the
                            // body is the input text followed by a newline.
                            data = Uri.parse("mailto:")
                            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                            putExtra(Intent.EXTRA_SUBJECT, "Оценка приложения - ${dialog.selectedStars}")
                            putExtra(Intent.EXTRA_TEXT, "${inputField.text}\n")
                        }
                    )
                    // The dialog closes only after the activity starts; if no email app is found,
                    // a short toast is shown and the dialog stays open.
                    dialog.dismiss()
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        dialog.context,
                        "Не найдено установленных приложений почты",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
