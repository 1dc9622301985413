package subscription

import android.view.View
import androidx.navigation.fragment.findNavController
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionRepairFragment

/**
 * The repair screen's buttons: 0 back and 1 done leave it, 2 cancels the look-up in progress,
 * 3 opens the help page.
 */
class RepairClickListener(private val fragment: TinkoffSubscriptionRepairFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0, 1 -> fragment.findNavController().popBackStack()
            2 -> fragment.viewModel.cancelCardSubscriptionSearch()
            else -> fragment.findNavController().navigate(R.id.helpFragment)
        }
    }
}
