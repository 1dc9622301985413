/*
 * Stores fresh billing products in the onboarding fragment. When the fragment's view binding
 * exists, it also shows the price of the "trial_30days_2.1" product in the price description text.
 */
package app.fragment.callbacks

import ru.talnefen.radio.R
import billing.ProductDetailsItem as BillingProduct
import billing.PricingPhaseWrapper
import app.media.Logger2 as Logger
import ru.talnefen.radio.ui.fragments.OnBoardingFragment
import app.media.Logger2 as LogTree

class OnBoardingPricesUpdater(private val fragment: OnBoardingFragment) {

    fun update(items: List<BillingProduct>) {
        Logger.tree.tag("OnBoardingFragment")
        items.toString()
        LogTree.d()
        // The map is rebuilt from scratch on each call, keyed by product id; when two items share
        // an id, the later one wins.
        fragment.pendingItems.clear()
        for (item in items) {
            fragment.pendingItems[item.productDetails.productId] = item
        }

        fragment.viewBinding?.let { viewBinding ->
            Logger.tree.tag("OnBoardingFragment")
            LogTree.d()
            val price = fragment.pendingItems["trial_30days_2.1"]?.let { product ->
                val phases = product.productDetails.subscriptionOfferDetails
                    ?.firstOrNull()
                    ?.pricingPhases
                    ?.pricingPhaseList
                    ?.map { PricingPhaseWrapper(it) } ?: emptyList()
                // The last pricing phase holds the regular price after the trial
                phases.lastOrNull()?.let { it.pricingPhase.formattedPrice }
            } ?: ""
            // A missing product, offer or phase yields an empty price, which leaves the previous
            // description text unchanged.
            if (price.isNotBlank()) {
                viewBinding.priceDescriptionTV.text = fragment.getString(R.string.onboarding_price_description, price)
            }
        }
    }
}
