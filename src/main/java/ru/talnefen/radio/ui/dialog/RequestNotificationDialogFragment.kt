/*
 * Shows a dialog that explains why notifications are needed: a bold title and body text in the
 * header, a list of reasons, and a header view that opens this app's system settings page. Each
 * time the fragment resumes, it asks the host activity's permission controller whether the
 * permission is granted. If it is, the dialog closes itself; if not, the settings listener is
 * rebuilt. When the fragment is destroyed, except during a configuration change, it posts the
 * grant state as a fragment result under "REQUEST_NOTIFICATION_RESULT_KEY" for the caller to read.
 */
package ru.talnefen.radio.ui.dialog

import ru.talnefen.radio.R
import app.radio.adapter.StringAdapter as ReasonsAdapter
import android.app.Dialog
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
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import dialogs.RequestNotificationDialogs
import dialogs.SettingsButtonClickListener
import ru.talnefen.radio.ui.activity.MainActivity as PermissionHost
import ru.talnefen.radio.databinding.DialogRequestNotificationBinding

class RequestNotificationDialogFragment : DialogFragment() {

    /**
     * Null until onCreateDialog runs, and setupSettingsButton does nothing while it is null.
     */
    var binding: DialogRequestNotificationBinding? = null
    val adapter = ReasonsAdapter()

    companion object {
        @JvmField
        val requestResults = LinkedHashMap<androidx.fragment.app.Fragment, Any>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be chosen here, because setStyle only affects dialogs created after the
        // call. API 26 and above gets PermissionDialogTheme; older versions get the legacy theme.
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
        // There is no parent view yet, so the layout is inflated detached and then becomes the
        // dialog's whole content.
        val view = layoutInflater.inflate(R.layout.dialog_request_notification, null, false)
        val binding = DialogRequestNotificationBinding.bind(view)
        dialog.setContentView(binding.root)
        this.binding = binding

        binding.dividerView.adapter = adapter
        val reasons = resources.getStringArray(R.array.notification_permission_reasons)
        // The list is cleared first so that a recreated dialog does not show every reason twice.
        adapter.items.clear()
        adapter.items.addAll(reasons)
        adapter.notifyDataSetChanged()
        // Closing from the footer still sends a result, because the result is posted from
        // onDestroy.
        binding.footerView.setOnClickListener {
            dismiss()
        }

        val headerText = SpannableStringBuilder().apply {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold on the title only, so the space and body
            // text appended after it stay regular.
            append(getText(R.string.notification_permission_title), StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(' ')
            append(getText(R.string.notification_permission_text))
        }
        binding.headerTextView.text = SpannedString(headerText)
        setupSettingsButton()
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        binding?.dividerView?.adapter = null
        // This is false when the activity is not the permission host or has no controller.
        val result = (activity as? PermissionHost)?.notificationPermissionController?.isGranted() == true
        // During a rotation the dialog is recreated, so no result is posted for the instance being
        // torn down.
        if (activity?.isChangingConfigurations != true) {
            setFragmentResult(
                "REQUEST_NOTIFICATION_RESULT_KEY",
                bundleOf("NOTIFICATION_PERMISSION_IS_GRANTED" to result),
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // This also runs when the user comes back from the settings screen, so granting the
        // permission there closes the dialog.
        val permissionController = (activity as? PermissionHost)?.notificationPermissionController
        if (permissionController != null && permissionController.isGranted()) {
            dismiss()
        } else {
            setupSettingsButton()
        }
    }

    fun setupSettingsButton() {
        binding?.let {
            val canRequest = RequestNotificationDialogs.canRequestPermission(activity)
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // The "package:<name>" URI points the settings intent at this app's own details
                // page.
                data = Uri.parse("package:${activity?.packageName}")
            }
            it.headerView.setOnClickListener(SettingsButtonClickListener(canRequest, this, intent))
        }
    }
}
