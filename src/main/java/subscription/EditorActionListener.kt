package subscription

import android.view.KeyEvent
import android.widget.TextView
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionRepairBinding
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionSuccessBinding

/** The keyboard's action on an e-mail field presses the screen's button (kind 0 check, kind 1 send). */
class EditorActionListener(private val binding: Any, private val kind: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val button = if (kind == 0) (binding as FragmentTinkoffSubscriptionRepairBinding).checkButton
            else (binding as FragmentTinkoffSubscriptionSuccessBinding).sendButton
        return button.isEnabled && button.performClick()
    }
}
