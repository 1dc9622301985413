/*
 * Waits three seconds, then cancels all enqueued WorkManager work through PremiumOfferScheduler.
 */
package app.offer

import android.content.Context
import kotlinx.coroutines.delay

suspend fun clearOfferCoroutine(appContext: Context) {
    delay(3000) // Ждём 3 секунды

    PremiumOfferScheduler.cancelPremiumOffer(appContext)
}
