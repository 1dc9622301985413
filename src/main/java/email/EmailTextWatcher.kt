package email

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import ru.talnefen.radio.ui.fragments.message.subscription.MessageOnboardingSuccessFragment

/** An edit of the message subscription's e-mail field hides the error line of a refused address. */
class EmailTextWatcher(private val fragment: MessageOnboardingSuccessFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        fragment.getViewBinding().msgSubscriptionEmailError.visibility = View.GONE
    }
}
