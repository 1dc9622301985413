/*
 * Handles single-argument callbacks chosen by kind, and casts state and arg differently in each
 * branch. Kind 0 turns a metadata-socket message into a title for the callback, after cancelling
 * the owner's pending stopRunnable. Kind 1 starts a VAST ad load for a URL or reports a status.
 * Kinds 2 and 3 store a loaded flag and echo it. Kind 4 refreshes widgets, kind 5 returns
 * MediaService's result, and kind 7 shares a short link. Every branch except kind 5 returns Unit.
 */
package app.metadata

import fenvelia.vast.VastHelper
import android.content.Context
import app.fragment.callbacks.BaseFragment
import app.fragment.callbacks.BaseFragment2
import app.holder.TaggedHolder
import app.logging.AppLogger
import app.media.VastStatus
import app.prefs.AlarmDaysFormatter
import app.util.ShareUtils
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.internal.ShortDynamicLinkImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.widget.AppWidget
import ru.talnefen.radio.utils.service.MediaService

class ResponseHandler(val kind: Int, val state: Any?, val arg: Any?) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val response = p1 as String?
                val timerListener = state as TaskRunner
                // Any message, even an error or null, cancels the stopRunnable that was posted
                // before connecting.
                timerListener.handler.removeCallbacks(timerListener.stopRunnable)
                val callback = arg as (String) -> Unit
                if (response != null) {
                    AppLogger.logger.setTag("MetadataSocket").v { "response - $response" }
                    // The literal bodies "404" and "403" count as errors before any JSON parsing
                    // happens.
                    if (response == "404" || response == "403") {
                        callback("MetadataSocket.Error")
                    } else {
                        try {
                            val jsonObject = JSONObject(response)
                            AppLogger.logger.setTag("MetadataSocket").v { jsonObject }
                            var metadata = ""
                            // A missing, null or non-string title gives an empty string, which is
                            // reported as the error key.
                            if (jsonObject.has("title")) metadata = (jsonObject.get("title") as? String) ?: ""

                            if (metadata.isNotEmpty()) {
                                callback(metadata)
                            } else {
                                callback("MetadataSocket.Error")
                            }
                        } catch (e: JSONException) {
                            // Text that is not JSON is passed to the callback unchanged, as the
                            // title itself.
                            callback(response)
                        }

                    }
                } else {
                    callback("MetadataSocket.Error")
                }
            }
            1 -> run {
                val url = p1 as String?
                AppLogger.logger.setTag("VastHelper").v { "onResponse" }
                val vastHelper = state as VastHelper
                val callbackBoolean = arg as (Boolean) -> Unit
                if (url != null) {
                    // A blank URL reports FAILED and a null URL reports NONE, and both tell the
                    // callback false at once. A usable URL leaves the callback to loadVastAd.
                    if (url.isBlank()) {
                        vastHelper.reportStatus(TaggedHolder(VastStatus.FAILED, 17))

                        callbackBoolean.invoke(false)
                        return@run
                    }
                    // The load runs in a new Default-dispatcher scope, and this branch returns
                    // before the load finishes.
                    CoroutineScope(Dispatchers.Default).launch {
                        vastHelper.loadVastAd(url, callbackBoolean)
                    }
                } else {
                    vastHelper.reportStatus(TaggedHolder(VastStatus.NONE, 17))

                    callbackBoolean.invoke(false)
                }
            }
            2 -> run {
                val loaded = p1 as Boolean

                val radioApp = RadioApp.instance
                val tagged = AlarmDaysFormatter.instance()
                // The flag is written to the shared formatter instance and to the fragment before
                // the callback runs, so the callback sees the updated state.
                tagged.alarmsEnabled = loaded

                val radiosFragment = state as BaseFragment
                radiosFragment.enabled = loaded

                val callback = arg as (Boolean) -> Unit
                callback(loaded)
            }
            3 -> run {
                val loaded = p1 as Boolean

                val radioApp = RadioApp.instance
                val tagged = AlarmDaysFormatter.instance()
                tagged.alarmsEnabled = loaded

                // This branch matches kind 2, except that it sets initialized on a BaseFragment2.
                val radiosFragment = state as BaseFragment2
                radiosFragment.initialized = loaded

                val callback = arg as (Boolean) -> Unit
                callback(loaded)
            }
            4 -> run {
                val station = p1 as Station
                val context = arg as Context

                AppWidget.currentStation = station

                AppWidget.updateAllWidgets(context)
            }
            5 -> {
                val metadata = p1 as String
                val source = arg as String
                state as MediaService

                // p1 carries the metadata and arg the source, and onSocketMetadata takes them in
                // the opposite order, with the source first.
                return state.onSocketMetadata(source, metadata)
            }
            // Removes the Runnable passed as arg from state's d, and p1 is not read.
            6 -> run {
                (state as p5.c_2).d.removeCallbacks(arg as Runnable)
            }
            7 -> run {
                val task = p1 as ShortDynamicLink
                val sharedText = arg as String

                AppLogger.logger.setTag("AppLinking").v { "Link creation - Success" }

                // The short link is read through the implementation class. A null link skips
                // sharing, and state must be the Context used for sharing.
                val shortLink = (task as ShortDynamicLinkImpl).shortLink

                if (shortLink != null) {
                    ShareUtils.shareAppLink(state as Context, shortLink, sharedText)
                }
            }
            else -> {
                // Kinds above 7 and negative kinds take this branch, and p1 is not read.
                val continuation = arg as x5.b_2
                (state as x5.c_2).f(continuation.c)
            }
        }
        return Unit
    }
}
