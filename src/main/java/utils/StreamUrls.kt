package utils

import android.content.Context
import android.net.Uri
import android.provider.Settings

/**
 * The stream URL of a station that needs a listener UID (`Station.needToGenerateUID`): the
 * device's id, ANDROID_ID (the id the app gives the backend), is added as the `uid` query
 * parameter.
 */
fun processURL(context: Context, url: String?): String {
    val uid = Settings.Secure.getString(context.applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
    return Uri.parse(url ?: "").buildUpon().appendQueryParameter("uid", uid).build().toString()
}
