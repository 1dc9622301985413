/*
 * Dispatches one callback by [kind] and casts [state] and [arg] to what that case expects, so a
 * wrong pairing fails at the cast with a ClassCastException. Each case hands its input on to a
 * callback, a helper or the service. Only kind 5 returns a value; the other cases return Unit, and
 * an unknown kind throws.
 */
package app.metadata

import android.content.Context
import app.holder.TaggedHolder
import app.log.AppLogger
import app.util.ShareUtils
import com.google.firebase.dynamiclinks.ShortDynamicLink
import fenvelia.vast.VastHelper
import fenvelia.vast.loadVastAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loading.AdLoadState
import org.json.JSONException
import org.json.JSONObject
import ru.talnefen.radio.utils.service.MediaService

/**
 * The now-playing cases of the R8-merged `app/metadata/ResponseHandler.kt` (which stays in
 * src/pending): kind 0 reads a reply of the now-playing socket, kind 1 takes the answer of an
 * audio ad's request, kind 5 hands a title to the playback service and kind 7 shares a built short
 * link.
 */
class ResponseHandler(val kind: Int, val state: Any?, val arg: Any?) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val response = p1 as String?
                val timerListener = state as TaskRunner
                // Cancels the pending stop timer before anything else, so a reply that does arrive
                // is not followed by the timeout's stop.
                timerListener.handler.removeCallbacks(timerListener.stopRunnable)
                @Suppress("UNCHECKED_CAST")
                val callback = arg as (String) -> Unit
                if (response != null) {
                    AppLogger.logger.setTag("MetadataSocket").v("response - %s", response)
                    // These status codes arrive as the whole reply and are reported as the error
                    // marker without parsing.
                    if (response == "404" || response == "403") {
                        callback("MetadataSocket.Error")
                    } else {
                        try {
                            val jsonObject = JSONObject(response)
                            AppLogger.logger.setTag("MetadataSocket").v("%s", jsonObject)
                            var metadata = ""
                            // A title that is missing, not a string (a number or JSON null, for
                            // example) or empty stays "" and so ends as the error marker.
                            if (jsonObject.has("title")) metadata = jsonObject.get("title") as? String ?: ""

                            if (metadata.isNotEmpty()) {
                                callback(metadata)
                            } else {
                                callback("MetadataSocket.Error")
                            }
                        } catch (e: JSONException) {
                            // A reply that is not JSON, such as a plain "Artist - Song" line, is
                            // passed on unchanged as the title.
                            callback(response)
                        }

                    }
                } else {
                    callback("MetadataSocket.Error")
                }
            }
            1 -> run {
                val url = p1 as String?
                AppLogger.logger.setTag("VastHelper").v("onResponse")
                val vastHelper = state as VastHelper
                @Suppress("UNCHECKED_CAST")
                val callbackBoolean = arg as (Boolean) -> Unit
                if (url != null) {
                    // A blank URL is reported as FAILED and a null one as NONE, both with code 17.
                    // Either way the callback answers false at once.
                    if (url.isBlank()) {
                        vastHelper.reportStatus(TaggedHolder(AdLoadState.FAILED, 17))

                        callbackBoolean.invoke(false)
                        return@run
                    }
                    // The load runs on the Default dispatcher in a scope that is not kept, so
                    // nothing here can cancel it. loadVastAd answers the callback later.
                    CoroutineScope(Dispatchers.Default).launch {
                        vastHelper.loadVastAd(url, callbackBoolean)
                    }
                } else {
                    vastHelper.reportStatus(TaggedHolder(AdLoadState.NONE, 17))

                    callbackBoolean.invoke(false)
                }
            }
            5 -> {
                val metadata = p1 as String
                val source = arg as String
                state as MediaService

                // Only this case returns the service's result instead of Unit.
                return state.onSocketMetadata(source, metadata)
            }
            7 -> run {
                val task = p1 as ShortDynamicLink
                val sharedText = arg as String

                AppLogger.logger.setTag("AppLinking").v("Link creation - Success")

                val shortLink = task.shortLink

                // Without a short link nothing is shared, though success is already logged.
                if (shortLink != null) {
                    ShareUtils.shareAppLink(state as Context, shortLink, sharedText)
                }
            }
            else -> throw IllegalArgumentException("No response handler of kind $kind")
        }
        return Unit
    }
}
