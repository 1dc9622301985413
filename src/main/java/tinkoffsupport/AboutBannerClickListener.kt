package tinkoffsupport

import android.view.View
import androidx.navigation.fragment.findNavController
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionAboutFragment

/** The card subscription's about screen: kind 0 back, kind 1 opens the cancel screen. */
class AboutBannerClickListener(private val fragment: TinkoffSubscriptionAboutFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val navController = fragment.findNavController()
        if (kind == 0) navController.popBackStack() else navController.navigate(R.id.tinkoffSubscriptionCancelFragment)
    }
}
