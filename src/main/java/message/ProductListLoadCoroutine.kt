/*
 * Rebuilds the fragment's product cache from loaded product details, keyed by product id. It then
 * picks the product to offer from the station scope and an A/B variant read from preferences.
 */
package message

import billing.ProductDetailsItem as ProductDetailsWrapper
import app.log.AppLogger as Logger2
import app.media.Logger2 as LogTree
import ru.talnefen.radio.ui.fragments.message.MessagePurchaseFragment

fun productListLoadCoroutine(productDetails: List<ProductDetailsWrapper>, fragment: MessagePurchaseFragment) {
    Logger2.instance.tag("MessagePurchaseFragment")
    LogTree.d()
    fragment.cache.clear()
    for (wrapper in productDetails) {
        // A later entry with the same product id overwrites an earlier one.
        fragment.cache[wrapper.productDetails.productId] = wrapper
    }
    Logger2.instance.tag("MessagePurchaseFragment")
    LogTree.d()
    // Only variant 0 selects the "_a" products. The default -1 and any other value select "_b".
    val variant = fragment.getPrefs().getInt("ab_test_show_message_price", -1)
    val isAllStations = fragment.purchaseViewModel.mainFragmentTag == "MAIN_FRAGMENT"
    val cache = fragment.cache
    // The offered product depends on the station scope and the A/B test variant
    fragment.config = if (isAllStations) {
        // config becomes null when the chosen product id was not in the loaded list.
        if (variant == 0) cache["send_message_all_station_a"] else cache["send_message_all_station_b"]
    } else {
        if (variant == 0) cache["send_message_one_station_a"] else cache["send_message_one_station_b"]
    }
}
