package billing

import app.log.AppLogger
import app.media.Logger2
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/**
 * Passes the end of billing setup to the repository behind [queryClient]. A lost connection is
 * only logged: the repository reconnects when a later call answers SERVICE_DISCONNECTED.
 */
class BillingConnectionListener(private val queryClient: PurchaseQueryClient) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        queryClient.dispatcher.onBillingSetupFinished(BillingResultWrapper(billingResult))
    }

    override fun onBillingServiceDisconnected() {
        AppLogger.tag("BillingRepository")
        Logger2.d()
    }
}
