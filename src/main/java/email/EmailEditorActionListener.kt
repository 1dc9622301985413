package email

import android.view.KeyEvent
import android.widget.TextView
import ru.talnefen.radio.ui.fragments.message.subscription.MessageOnboardingSuccessFragment

/** The keyboard's action on the message subscription's e-mail field presses its continue button. */
class EmailEditorActionListener(private val fragment: MessageOnboardingSuccessFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean =
        fragment.getViewBinding().msgSubscriptionContinueButton.performClick()
}
