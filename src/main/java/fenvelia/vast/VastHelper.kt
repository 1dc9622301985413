/*
 * Starts an ad fetch, maps load states to statistic log lines, and turns a fetched VAST response
 * into a dispatcher and a simplified ad. loadAd reports the request and launches the fetch. The
 * handlers built there receive the outcome, and parseResponse stores its results on the helper.
 * ProgressTracker reads dispatcher from this helper and reposts itself on its handler.
 */
package fenvelia.vast

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.FenveliaHelper
import app.media.AdHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import handlers.ErrorHandler
import loading.AdLoadState
import app.log.AppLogger
import requests.FetchAdTask
import app.metadata.ResponseHandler
import app.holder.TaggedHolder
import ru.talnefen.radio.fenvelia.model.VastAdSimple
import vast.VastAd
import vast.VastCompanion
import vast.VastExtension
import vast.VastInline
import vast.VastMedia
import vast.VastResource

/**
 * Loads a VAST ad, logs its load-state stats, and holds the dispatcher and simplified ad for the
 * latest response.
 */
class VastHelper constructor(siteId: Int, val context: Context, val dataHelper: AdHelper) {

    var dispatcher: VastDispatcher? = null
    /**
     * This flag is copied into each VastAdSimple that parseResponse builds.
     */
    var adFlag = false

    var loading: Boolean = false
    var simpleAd: VastAdSimple? = null
    /**
     * The handler is bound to the main looper, so the progress tracker runs on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())

    val progressTracker = ProgressTracker(this)

    fun reportStatus(holder: TaggedHolder<*>) {
        AppLogger.tree.tag(TAG)
        val state = holder.value as AdLoadState?
        AppLogger.tree.d()
        // LOAD, ERROR and LOADED map to request, request_error and fetched. Any other state, or
        // null, logs nothing.
        val event = when (state) {
            AdLoadState.LOAD -> "request"
            AdLoadState.ERROR -> "request_error"
            AdLoadState.LOADED -> "fetched"
            else -> null
        }
        event?.let { eventName ->
            AppLogger.tree.tag("statistic")
            AppLogger.tree.d(eventName)
        }
    }

    /**
     * Reports the request and starts loading the ad.
     */
    fun loadAd(aaid: String, url: String, fenveliaHelper: FenveliaHelper) {
        reportStatus(TaggedHolder(AdLoadState.LOAD, 17))

        val responseHandler = ResponseHandler(1, this, fenveliaHelper)
        val onError = ErrorHandler(4, this, fenveliaHelper)

        // The fetch runs on Dispatchers.IO. Its outcome goes to responseHandler or
        // onError.
        CoroutineScope(Dispatchers.IO).launch(
            block = FetchAdTask(url, aaid, onError, responseHandler, null)
        )
    }

    companion object {
        private const val TAG = "VastHelper"

        /**
         * Разбирает VAST-ответ: сохраняет упрощённое объявление и создаёт диспетчер событий.
         */
        @JvmStatic
        fun parseResponse(helper: VastHelper, holder: TaggedHolder<*>) {
            // A value that is not a List throws here, outside the try below.
            val ads = holder.value as List<*>
            AppLogger.tree.tag(TAG)
            AppLogger.tree.d()

            val isFenveliaAd = helper.adFlag

            val simpleAd: VastAdSimple? = try {
                if (holder.isInlineSettings()) {
                    // Any failure in this block, such as an empty list or an element of another
                    // type, is caught and leaves simpleAd null.
                    val inlineData = (if (holder.isInlineSettings()) ads[0] as VastInline else null)!!
                    var linkText = ""
                    // If several extensions have type linkTxt, the last one wins. The media and
                    // companion loops below work the same way.
                    for (entry in inlineData.extensions.entries) {
                        if ((entry.value as VastExtension).type == "linkTxt") {
                            linkText = (entry.value as VastExtension).value
                        }
                    }
                    var audioUrl = ""
                    for (item in inlineData.medias ?: emptyList()) {
                        val media: VastResource = item as VastMedia
                        // Type checks are case-sensitive prefixes, so audio/mpeg matches but
                        // Audio/mpeg does not.
                        if ((media.type as String).startsWith("audio", false))
                            audioUrl = media.url as String
                    }
                    var imageUrl = ""
                    var linkUrl = ""
                    for (item in inlineData.companions ?: emptyList()) {
                        val companion = item as VastCompanion
                        // Only image companions exactly 640 wide are used, and a missing
                        // click-through becomes an empty string.
                        if ((companion.type as String).startsWith("image", false) && companion.width == 640) {
                            imageUrl = companion.url as String
                            linkUrl = companion.clickThrough ?: ""
                        }
                    }

                    AppLogger.tree.tag("VastSimple")
                    AppLogger.tree.d()

                    // No simplified ad is built unless there is a non-blank audio URL.
                    if (!audioUrl.isBlank()) VastAdSimple(isFenveliaAd, linkText, audioUrl, imageUrl, linkUrl) else null
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            // simpleAd is overwritten on every call, even with null.
            helper.simpleAd = simpleAd

            // The dispatcher is replaced only when the first element is a non-null VastAd;
            // otherwise the previous dispatcher stays. A first element of another type throws,
            // since this is outside the try.
            if (ads.isNotEmpty()) {
                val ad = ads.first() as VastAd?
                if (ad != null) {
                    helper.dispatcher = VastDispatcher(ad, helper.simpleAd)
                }
            }
        }
    }
}
