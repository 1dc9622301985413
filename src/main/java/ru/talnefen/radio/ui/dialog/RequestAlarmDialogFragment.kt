package ru.talnefen.radio.ui.dialog

import android.app.AlarmManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import androidx.core.content.getSystemService
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.DialogRequestAlarmBinding

/**
 * Asks the user to allow exact alarms (Android 12 and later), sending them to the system's
 * "Alarms & reminders" page for the app. Whatever way it closes, it reports whether exact alarms
 * can now be scheduled under "REQUEST_ALARM_RESULT_KEY", as "CAN_SCHEDULE_ALARM" (what
 * app.elravex.PermissionResultCallback reads) and as "ALARM_PERMISSION_IS_GRANTED" (what the alarm
 * editor reads).
 */
class RequestAlarmDialogFragment : DialogFragment() {

    var binding: DialogRequestAlarmBinding? = null

    companion object {
        /** The DialogResultObserver kept for each fragment waiting for this dialog's result. */
        @JvmField
        val requestResults = LinkedHashMap<Fragment, Any?>()

        /** Before API 31 exact alarms need no grant, so they count as allowed. */
        fun canScheduleExactAlarms(context: Context?): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context?.getSystemService<AlarmManager>()?.canScheduleExactAlarms() == true
            } else {
                true
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val style =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                R.style.PermissionDialogTheme
            } else {
                R.style.PermissionDialogThemeLegacy
            }
        setStyle(STYLE_NORMAL, style)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val binding = DialogRequestAlarmBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)
        this.binding = binding

        binding.footerView.setOnClickListener {
            dismiss()
        }

        // The header is the first text in bold, a single space, then the second text unstyled.
        val headerText = SpannableStringBuilder().apply {
            append(getText(R.string.alarm_permission_title), StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(' ')
            append(getText(R.string.alarm_permission_description))
        }
        binding.headerTextView.text = SpannedString(headerText)
        setupSettingsButton()
        return dialog
    }

    /**
     * The result is computed on destroy, so the footer, the system back action and the
     * auto-dismiss in onResume all report the same thing.
     */
    override fun onDestroy() {
        super.onDestroy()
        val result = canScheduleExactAlarms(context)
        if (activity?.isChangingConfigurations != true) {
            setFragmentResult(
                "REQUEST_ALARM_RESULT_KEY",
                bundleOf("CAN_SCHEDULE_ALARM" to result, "ALARM_PERMISSION_IS_GRANTED" to result),
            )
        }
    }

    /** On return from the system settings, close if exact alarms are now allowed. */
    override fun onResume() {
        super.onResume()
        if (canScheduleExactAlarms(context)) {
            dismiss()
        }
    }

    /**
     * Does nothing until onCreateDialog has set the binding. The settings page exists from API 31,
     * the only versions where this dialog is needed.
     */
    fun setupSettingsButton() {
        binding?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).apply {
                    data = Uri.parse("package:${activity?.packageName}")
                }
                it.headerView.setOnClickListener { startActivity(intent) }
            }
        }
    }
}
