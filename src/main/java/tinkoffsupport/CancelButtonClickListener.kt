package tinkoffsupport

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionCancelFragment
import subscription.SubscriptionViewModel

/**
 * The cancel screen's buttons: kind 0 back and kind 2 keep the subscription (back to the about
 * screen); kind 1 confirms: once the backend has cancelled it, the canceled screen replaces these.
 */
class CancelButtonClickListener(private val fragment: TinkoffSubscriptionCancelFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val navController = fragment.findNavController()
        if (kind != 1) {
            navController.popBackStack()
            return
        }
        val viewModel = ViewModelProvider(fragment.requireActivity())[SubscriptionViewModel::class.java]
        viewModel.cancelCardSubscription { cancelled ->
            if (cancelled && navController.currentDestination?.id == R.id.tinkoffSubscriptionCancelFragment) {
                navController.popBackStack(R.id.tinkoffSubscriptionAboutFragment, true)
                navController.navigate(R.id.tinkoffSubscriptionCanceledFragment)
            }
        }
    }
}
