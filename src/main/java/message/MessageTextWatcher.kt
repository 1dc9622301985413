/*
 * Validates text while the user types, with one class serving three roles chosen by mode. The
 * target and holder are cast to different types for each mode, so a watcher built with mismatched
 * objects throws on its first edit. Modes 0 and 1 act after each edit on the message screen. Mode
 * 0 checks the message field and sets the fragment's hasFocusRequest, and mode 1 checks the name
 * field and sets initialVisible. Both enable the send button only when both flags are true. Any
 * other mode acts during the edit in the feedback dialog, switching its send label between an
 * inactive and an active look depending on whether the text is blank.
 */
package message

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import ru.talnefen.radio.databinding.FragmentMessageBinding as MessageBinding
import ru.talnefen.radio.databinding.FeedbackDialogBinding
import ru.talnefen.radio.R
import app.feedback.FeedbackDialog
import app.media.Logger2 as Logger
import app.log.AppLogger
import ru.talnefen.radio.ui.fragments.message.MessageFragment
import app.util.AppUtils

/**
 * For modes 0 and 1, target is the MessageFragment and holder is its binding; for other modes,
 * target is the dialog binding and holder is the dialog.
 */
internal class MessageTextWatcher(
    val mode: Int,
    val target: Any,
    val holder: Any) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, after: Int) {
        when (mode) { 0 -> {}
            1 -> {}}
    }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) { 0 , 1 -> {}
                    else -> {
                        // The dialog modes take target and holder in the reverse order from the
                        // message modes.
                        val dialog = holder as FeedbackDialog
                        val binding_ = target as FeedbackDialogBinding
                        // Null, empty or whitespace-only text counts as blank. The label is then
                        // hidden from accessibility services, drawn in the inactive color, and
                        // loses its foreground.
                        if (s.isNullOrBlank()) {
                            binding_.textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
                            binding_.textView.setTextColor(
                                run { val value = TypedValue()
                                    // The attribute may resolve to a color resource or to an
                                    // inline color. A resourceId of 0 means the color value is
                                    // held directly in data.
                                    dialog.context.theme.resolveAttribute(R.attr.textColorActionButtonInactiveState, value, true)
                                    val colorRes = value.resourceId
                                    if (colorRes == 0) value.data
                                    else ContextCompat.getColor(dialog.context, colorRes)
                                }
                            )
                            binding_.textView.foreground = null
                        } else {
                            // Non-blank text restores accessibility, the active color and the send
                            // foreground drawable.
                            binding_.textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                            binding_.textView.setTextColor(
                                run { val value = TypedValue()
                                    dialog.context.theme.resolveAttribute(R.attr.textColorActionButton, value, true)
                                    val colorRes = value.resourceId
                                    if (colorRes == 0) value.data
                                    else ContextCompat.getColor(dialog.context, colorRes)
                                }
                            )
                            binding_.textView.foreground = ContextCompat.getDrawable(dialog.context, R.drawable.feedback_send_foreground)
                        }
                    }
        }
    }
    override fun afterTextChanged(s: Editable?) {
        when (mode) { 0 -> {
                            // The checks run on collapsed text, so runs of whitespace count as
                            // one, and the link pattern is matched against a lowercased copy.
                            val command = AppUtils.collapseWhitespace(s.toString())
                            AppLogger.logger.tag("MessageFragment")
                            Logger.d()
                            val fragment_ = target as MessageFragment
                            val matcher = fragment_.urlPattern.matcher(command.lowercase())
                            val holder_ = holder as MessageBinding
                            when {
                                // A single space has its own error message and is checked before
                                // the blank case. A lone space is also blank, so putting the blank
                                // case first would hide this message.
                                command == " " -> {
                                    holder_.label.text = fragment_.getString(R.string.message_error_space)
                                    holder_.label.visibility = View.VISIBLE
                                    fragment_.hasFocusRequest = false
                                }
                                // Blank text hides the label but leaves the flag false, so an
                                // empty message cannot be sent.
                                command.isEmpty() || command.isBlank() -> {
                                    holder_.label.visibility = View.GONE
                                    fragment_.hasFocusRequest = false
                                }
                                // find looks for the pattern anywhere in the text, so a link
                                // inside a longer message also triggers the error.
                                matcher.find() -> {
                                    holder_.label.text = fragment_.getString(R.string.message_error_link)
                                    holder_.label.visibility = View.VISIBLE
                                    fragment_.hasFocusRequest = false
                                }
                                else -> {
                                    // Only text that passes every check sets hasFocusRequest to
                                    // true.
                                    holder_.label.visibility = View.GONE
                                    fragment_.hasFocusRequest = true
                                }
                            }
                            // The button needs both this flag and the name field's flag. For
                            // example, a valid message with a link in the name leaves
                            // initialVisible false, so the button stays off.
                            fragment_.viewBinding?.btnSend?.isEnabled =
                                fragment_.hasFocusRequest && fragment_.initialVisible
                        }
            1 -> {
                            // Runs the same checks on the name field, but uses the single second
                            // label with no message text and sets initialVisible.
                            val command = AppUtils.collapseWhitespace(s.toString())
                            AppLogger.logger.tag("MessageFragment")
                            Logger.d()
                            val fragment_ = target as MessageFragment
                            val matcher = fragment_.urlPattern.matcher(command.lowercase())
                            val holder_ = holder as MessageBinding
                            when {
                                command == " " -> {
                                    holder_.secondLabel.visibility = View.VISIBLE
                                    fragment_.initialVisible = false
                                }
                                // Unlike the message, an empty name is accepted and sets
                                // initialVisible to true.
                                command.isEmpty() || command.isBlank() -> {
                                    holder_.secondLabel.visibility = View.GONE
                                    fragment_.initialVisible = true
                                }
                                matcher.find() -> {
                                    holder_.secondLabel.visibility = View.VISIBLE
                                    fragment_.initialVisible = false
                                }
                                else -> {
                                    holder_.secondLabel.visibility = View.GONE
                                    fragment_.initialVisible = true
                                }
                            }
                            fragment_.viewBinding?.btnSend?.isEnabled =
                                fragment_.hasFocusRequest && fragment_.initialVisible
                        } } }
    private fun afterEdit(s: Editable) {}
    private fun beforeEdit(
        sourceStart: Int, sourceEnd: Int, destStart: Int, destEnd: CharSequence) {}
    private fun duringEdit(sourceStart: Int, sourceEnd: Int, destStart: Int, destEnd: CharSequence) {}
    private fun onEditStart(sourceStart: Int, sourceEnd: Int, destStart: Int, destEnd: CharSequence) {}
    private fun onEditEnd(sourceStart: Int, sourceEnd: Int, destStart: Int, destEnd: CharSequence) {}
    private fun onEditCancel(sourceStart: Int, sourceEnd: Int, destStart: Int, destEnd: CharSequence) {}
}
