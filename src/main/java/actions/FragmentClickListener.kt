package actions

import android.view.View
import androidx.fragment.app.Fragment
import ru.talnefen.radio.ui.fragments.message.MessagePendingFragment

/**
 * A screen's click by [kind]: 22 is the pending message screen's transition view, which opens the
 * purchase (MessagePendingFragment.openPurchase).
 */
class FragmentClickListener(private val fragment: Fragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            22 -> (fragment as MessagePendingFragment).openPurchase()
        }
    }
}
