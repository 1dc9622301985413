/*
 * Presents a BillingResult through the BillingResponse interface, exposing its debug message and
 * counting only response code OK as success.
 */
package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import store.BillingResponse

class BillingResultWrapper(val result: BillingResult) : BillingResponse {

    override fun message(): String {
        return result.debugMessage
    }

    override fun isSuccess(): Boolean {
        return result.responseCode == BillingClient.BillingResponseCode.OK
    }

    companion object {
        /**
         * UNKNOWN carries response code -1, which is not OK, so isSuccess() returns false for it.
         */
        val UNKNOWN = BillingResultWrapper(
            BillingResult.newBuilder()
                .setResponseCode(-1)
                .build()
        )
    }
}
