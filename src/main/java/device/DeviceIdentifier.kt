package device

import android.content.Context
import android.provider.Settings

/** The device's id for the card-subscription backend: ANDROID_ID, the id the app gives every backend. */
object DeviceIdentifier {

    /** Settings.Secure.ANDROID_ID, or "" where the system has none. */
    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.applicationContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
