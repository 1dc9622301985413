package message

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import app.feedback.FeedbackDialog
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FeedbackDialogBinding

/**
 * The feedback dialog's case (mode 2) of `MessageTextWatcher.kt`, whose message-screen modes 0
 * and 1 wait in src/pending with MessageFragment: [target] is the dialog's binding and [holder]
 * the dialog, else the casts throw.
 */
internal class MessageTextWatcher(
    val mode: Int,
    val target: Any,
    val holder: Any) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, after: Int) {}

    /**
     * Blank text takes the send label out of accessibility, gives it the inactive text colour and
     * removes its foreground; any other text restores all three.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val dialog = holder as FeedbackDialog
        val binding_ = target as FeedbackDialogBinding
        if (s.isNullOrBlank()) {
            binding_.textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            binding_.textView.setTextColor(themeColor(dialog, R.attr.textColorActionButtonInactiveState))
            binding_.textView.foreground = null
        } else {
            binding_.textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            binding_.textView.setTextColor(themeColor(dialog, R.attr.textColorActionButton))
            binding_.textView.foreground = ContextCompat.getDrawable(dialog.context, R.drawable.feedback_send_foreground)
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    /** A theme attribute resolves either to a colour resource or, with resourceId 0, to a raw colour. */
    private fun themeColor(dialog: FeedbackDialog, attr: Int): Int {
        val value = TypedValue()
        dialog.context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId == 0) value.data else ContextCompat.getColor(dialog.context, value.resourceId)
    }
}
