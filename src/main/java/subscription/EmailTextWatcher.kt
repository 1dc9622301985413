package subscription

import android.text.Editable
import android.text.TextWatcher
import drafts.DraftEmailHolder
import ru.talnefen.radio.R
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionRepairBinding
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionSuccessBinding

/**
 * The e-mail fields: the screen's button (kind 0 repair: check, kind 1 success: send) is enabled
 * only for a valid address, and an edit clears the red border of a refused one. The success
 * screen's text is also kept as the draft e-mail.
 */
class EmailTextWatcher(private val kind: Int, private val fragment: Any, private val binding: Any) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val valid = isValidEmail(s)
        if (kind == 0) {
            val repair = binding as FragmentTinkoffSubscriptionRepairBinding
            repair.checkButton.isEnabled = valid
            repair.emailContainer.setBackgroundResource(R.drawable.center_stroke_box)
        } else {
            val success = binding as FragmentTinkoffSubscriptionSuccessBinding
            success.sendButton.isEnabled = valid
            success.emailInput.setBackgroundResource(R.drawable.center_stroke_box)
            DraftEmailHolder.draft = s.toString()
        }
    }
}
