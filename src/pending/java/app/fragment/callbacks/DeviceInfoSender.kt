/*
 * When the SendMessages feature flag is on, reads the device's Android ID from secure settings and
 * passes it with the station id, timestamp and flag to sendStationMessage. With the flag off, send
 * returns without sending anything.
 */
package app.fragment.callbacks

import android.provider.Settings
import features.FeatureFlags
import flags.AppFlag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment
import viewmodel.sendStationMessage

class DeviceInfoSender(private val fragment: PlayerBottomSheetFragment, private val stationId: Long, private val sentAt: Long, private val flag: Int) {

    suspend fun send() {
        val viewModel = fragment.getMainViewModel()
        RadioApp.instance
        if (FeatureFlags.isEnabled(AppFlag.SendMessages)) {
            val context = viewModel.stationRepository.context
            val androidID = Settings.Secure.getString(context.applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            // The send runs on the IO dispatcher, and send resumes only after it completes.
            withContext(Dispatchers.IO) {
                sendStationMessage(stationId, androidID, sentAt, flag)
            }
        }
    }
}
