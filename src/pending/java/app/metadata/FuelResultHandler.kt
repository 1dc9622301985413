/*
 * Handles several Fuel responses and UI callbacks, chosen by kind, and reinterprets owner and
 * callback in each branch. Kind 0 turns a metadata reply into a player title and reschedules or
 * cancels stopRunnable. Kind 1 parses an ad reply with Moshi and hands it to owner, or calls the
 * failure callback. Kind 2 fills a fragment header, and kind 4 records whether an event was
 * delivered. Kind 3 and all other kinds forward their arguments to helpers. Every cast is
 * unchecked, so pairing a kind with the wrong argument types throws ClassCastException.
 */
package app.metadata

import android.view.View
import app.common.AppUtils
import app.logging.AppLogger
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.squareup.moshi.Moshi
import databinding.ListWithPanelBinding
import kotlin.coroutines.CoroutineContext
import org.json.JSONObject
import ru.talnefen.radio.network.model.AdDataResponse
import ru.talnefen.radio.network.model.NullToEmptyStringAdapter
import ru.talnefen.radio.ui.fragments.GroupFragment
import kotlin.jvm.functions.Function3

class FuelResultHandler(val kind: Int, val owner: Any?, val callback: Any?) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val request = p1 as Request
                val response = p2 as Response
                val result = p3 as Result<*, *>

                AppLogger.logger.setTag("MetadataSocketBox").v { request }
                // Here owner holds the handler and playerState, and callback is the Runnable
                // scheduled on that handler.
                val radioHolder = owner as RadioHolder
                val stopRunnable = callback as Runnable
                when (result) {
                    is Result.Success -> {
                        val jsonObject = try {
                            JSONObject(result.value as String)
                        } catch (e: Exception) {
                            null
                        }
                        AppLogger.logger.setTag("MetadataSocketBox").v { jsonObject }
                        var metadata = ""
                        // A body that is not JSON, or a missing, null or non-string "title", leaves
                        // metadata empty, which is reported as an error below.
                        if (jsonObject != null && jsonObject.has("title")) metadata = jsonObject.get("title") as? String ?: ""

                        if (metadata.isNotEmpty()) {
                            radioHolder.playerState?.updateTitle(metadata)

                            // A non-empty title schedules stopRunnable to run 5000 ms later on the
                            // holder's handler.
                            radioHolder.handler.postDelayed(stopRunnable, 5000L)
                        } else {
                            // An empty or unreadable reply shows the error key as the title and
                            // removes any pending stopRunnable, so no later run is queued.
                            radioHolder.playerState?.updateTitle("MetadataSocketBox.Error")

                            radioHolder.handler.removeCallbacks(stopRunnable)
                        }
                    }
                    is Result.Failure -> {
                        AppLogger.logger.setTag("MetadataSocketBox").e { result.error }
                        // A transport failure is treated like an empty title: the title shows the
                        // error key and the pending stopRunnable is removed.
                        radioHolder.playerState?.updateTitle("MetadataSocketBox.Error")

                        radioHolder.handler.removeCallbacks(stopRunnable)
                    }
                }
            }
            1 -> {
                val result = p3 as Result<*, *>
                when (result) {
                    is Result.Success -> {
                        AppLogger.logger.setTag("RadioAppFuelUtils").v { result.value as String }
                        // A parse exception and a JSON null body both give null. The branch then
                        // calls the failure callback and returns.
                        val response = try {
                            // A new Moshi instance and adapter are built for every successful
                            // response.
                            val gson3 = Moshi.Builder()
                                .add(NullToEmptyStringAdapter())
                                .build()
                            val adRequestTypeAdapter = gson3.adapter(AdDataResponse::class.java)
                            adRequestTypeAdapter.fromJson(result.value as String)
                        } catch (e: Exception) {
                            null
                        }
                        // The failure callback covers both transport errors and bodies that do not
                        // parse into an object. Only a parsed object reaches owner.
                        if (response == null) {
                            (callback as () -> Unit).invoke()
                            return
                        }
                        AppLogger.logger.setTag("RadioAppFuelUtils").v { response }

                        (owner as (AdDataResponse) -> Unit).invoke(response)
                    }
                    is Result.Failure -> {
                        AppLogger.logger.setTag("RadioAppFuelUtils").e { result.error }
                        (callback as () -> Unit).invoke()
                    }
                }
            }
            2 -> run {
                // p1 is a string resource id, owner is the view binding, and callback is the
                // fragment whose resources and state are used.
                val titleRes = p1 as Int
                val binding = owner as ListWithPanelBinding
                val currentTrackAnn = callback as GroupFragment

                binding.header.titleTV.text = currentTrackAnn.resources.getString(titleRes)

                val title = binding.header.backTitleTV

                // The fragment first decides the back title's visibility from the title view.
                // showBackTitle stores that decision before search mode can override it.
                currentTrackAnn.updateBackTitleVisibility(binding.header.titleTV, title)
                currentTrackAnn.showBackTitle = title.visibility == View.VISIBLE

                // While searching, the back title is hidden, but showBackTitle keeps the
                // visibility computed above.
                if (currentTrackAnn.isSearching) title.visibility = View.GONE
            }
            3 -> run {
                val context = p3 as CoroutineContext
                val handler = owner as (Any?) -> Unit
                // p3 supplies the coroutine context, and p1 and p2 are not read in this branch.
                t5.a_2.a(handler, callback, context)
            }
            4 -> {
                val request = p1 as Request
                val response = p2 as Response
                val result = p3 as Result<*, *>
                // owner is the event string that is handed to AppUtils' failed-event calls,
                // depending on the outcome.
                val jsonString = owner as String
                val successCallback = callback as (Boolean) -> Unit

                when (result) {
                    is Result.Success -> {
                        try {
                            val jsonObject = JSONObject(result.value as String)
                            AppLogger.logger.setTag("EventsFuelUtils").v { jsonObject }
                            // optBoolean gives false when "success" is missing or cannot be read
                            // as a boolean, so such replies count as failures.
                            val success = jsonObject.optBoolean("success")
                            if (success) {
                                // Only a confirmed success removes the event. Every other outcome
                                // in this branch adds it.
                                AppUtils.removeFailedEvent(jsonString)
                            } else {
                                AppUtils.addFailedEvent(jsonString)
                            }
                            successCallback.invoke(success)
                        } catch (e: Throwable) {
                            AppUtils.addFailedEvent(jsonString)
                            successCallback.invoke(false)
                        }
                    }
                    is Result.Failure -> {
                        AppLogger.logger.setTag("EventsFuelUtils").e { result.error }
                        AppUtils.addFailedEvent(jsonString)
                        successCallback.invoke(false)
                    }
                }
            }
            else -> {
                // Kinds above 4 and negative kinds take this branch, and p1 to p3 are not read.
                val continuation = callback as x5.b_2
                val mutex = owner as x5.c_2
                x5.c_2.h.set(mutex, continuation.c)
                mutex.f(continuation.c)
            }
        }
    }
}
