/*
 * Configures Google Cast for the app: the Cast framework calls getCastOptions to learn which
 * receiver application to launch and how media sessions behave, and it calls
 * getAdditionalSessionProviders to ask for extra session providers.
 */
package ru.talnefen.radio.cast.impl

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import ru.talnefen.radio.R

class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        // Null notification options turn off the framework's own media notification for Cast
        // sessions.
        val notificationOptions: NotificationOptions? = null
        val mediaOptions = CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .build()
        return CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.cast_app_id))
                .setCastMediaOptions(mediaOptions)
                .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Returning null means only the default Cast session provider is used.
        return null
    }
}
