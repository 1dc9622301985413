package ru.talnefen.radio.network.tinkoff

import android.content.Context
import device.DeviceIdentifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * The card / fast-payment subscription as the payment backend knows it for this device.
 *
 * [initDevice] posts the device's ANDROID_ID to `https://api.example/api/v1/subscription/initDevice`,
 * which answers [InitDeviceResponse]: `status` 1 is an active (paid) subscription, `product_id`
 * the product it pays for, `time` the end of the paid period in Unix seconds. The subscription
 * gives premium ([paidFlow]) only while the answer says status 1 and its period has not ended;
 * any other answer, or no answer, is unpaid.
 */
object SubscriptionRepository {

    private val paidState = MutableStateFlow(false)

    /** True while the backend's last answer was a paid, unexpired subscription. */
    val paidFlow: StateFlow<Boolean> = paidState.asStateFlow()

    /** Asks the backend for this device's subscription and updates [paidFlow] from its answer. */
    suspend fun initDevice(context: Context): InitDevice? {
        val response = withContext(Dispatchers.IO) { SubscriptionClient.initDevice(DeviceIdentifier.getAndroidId(context)) }
        val device = response?.data?.takeIf { response.success }
        paidState.value = device != null && device.status == 1 &&
            (device.time ?: 0L) > System.currentTimeMillis() / 1000
        return device
    }
}
