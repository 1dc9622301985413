/*
 * Requests a message for one radio id, sending the device's Android ID and the app language, and
 * stores the result in the repository's geoState.
 */
package app.main2

import android.provider.Settings
import app.network.RadioAppFuelUtils
import timber.log.Timber

class LoadMessage(
    private val radioId: Long,
    private val repository: MainRepository
) {

    suspend operator fun invoke() {
        Timber.tag("MainRepository").d("getMessage")
        // The Android ID is read from secure settings through the application context's content
        // resolver.
        val messageData = RadioAppFuelUtils.getMessage(
            Settings.Secure.getString(repository.application.applicationContext.contentResolver, Settings.Secure.ANDROID_ID),
            repository.getAppLanguage(),
            radioId
        )
        Timber.tag("MainRepository").d("message: $messageData")
        // Whatever the call returns is stored as is.
        repository.geoState.value = messageData
    }

}
