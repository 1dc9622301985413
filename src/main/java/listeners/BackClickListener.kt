package listeners

import android.view.View
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionSuccessFragment

/** The success screen's close button (kind 1): keeps the saved e-mail as the draft and leaves. */
class BackClickListener(private val fragment: TinkoffSubscriptionSuccessFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.saveDraftAndExit()
    }
}
