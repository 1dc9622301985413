/*
 * Both of the failed-payment screen's buttons leave that screen, and kind 1 then opens another
 * destination, passing it a reason argument.
 */
package tinkoffsupport

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionDismissFragment

/** The failed-payment screen: kind 0 closes it, kind 1 opens the card paywall again. */
class DismissClickListener(private val fragment: TinkoffSubscriptionDismissFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val navController = fragment.findNavController()
        // This pop runs before the navigate below, so the opened destination replaces this screen
        // on the back stack rather than stacking on top of it.
        navController.popBackStack()
        if (kind == 1) navController.navigate(R.id.onboarding_template_alternate, bundleOf("shown_reason_key" to 70))
    }
}
