/*
 * Bridges three listener interfaces onto one single-argument callback: billing acknowledgement,
 * task success and window insets. Acknowledgement results arrive wrapped in BillingResultWrapper,
 * and success values pass through unchanged. Inset changes send 2 or 3, depending on insets.m().
 */
package billing

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.google.android.gms.tasks.OnSuccessListener

class BillingCallbackAdapter(
    val callback: (Any?) -> Unit,
    val kind: Int,
) : AcknowledgePurchaseResponseListener, OnSuccessListener<Any>, OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val event = if (insets.m()) 2 else 3
        callback.invoke(event)
        // The insets are returned unchanged, so this listener does not consume them.
        return insets
    }

    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        callback.invoke(BillingResultWrapper(result))
    }

    override fun onSuccess(value: Any?) {
        // Both branches invoke the callback with the same value, so kind does not alter the
        // outcome.
        when (kind) {
            1 -> {
                callback.invoke(value)
            }
            else -> callback.invoke(value)
        }
    }
}
