package app.ui.binding

import androidx.activity.OnBackPressedCallback
import ru.talnefen.radio.specialoffers.premium.ui.fragments.OfferBaseFragment

/**
 * Back on an offer screen: registered by [OfferBaseFragment] while its view exists, it hands the
 * press to the screen's [OfferBaseFragment.onBackPressed].
 */
class OfferBackCallback(private val fragment: OfferBaseFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = fragment.onBackPressed()
}
