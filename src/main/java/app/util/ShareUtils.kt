package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.media.Logger2
import ru.talnefen.radio.R
import java.util.Objects

/**
 * Sharing a link to the app or a station: the app case `Context.shareAppLink` of
 * app/util/AppUtils.kt (a mixed file that stays in src/pending), under the name its caller,
 * ResponseHandler kind 7, uses.
 */
object ShareUtils {

    fun shareAppLink(context: Context, uri: Uri, descId: String?) {
        Logger2.tag("AppLinking")
        Objects.toString(uri)
        Logger2.d()
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            val playStoreLink = context.resources.getString(R.string.playstore_link)
            // The format arguments must stay in the order descId, store link, uri.
            val message = context.resources.getString(R.string.play_store_intent_text, descId, playStoreLink, uri)
            putExtra(Intent.EXTRA_TEXT, message)
        }
        // AppUtils.startActivitySafe: a null intent starts nothing; the chooser never is.
        context.startActivity(
            Intent.createChooser(shareIntent, context.resources.getString(R.string.station_sharing))
        )
    }
}
