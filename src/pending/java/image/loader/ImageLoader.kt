package image.loader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.media.Logger2
import app.receiver.ImageRequests
import app.receiver.LogBuilder
import app.receiver.PremiumStationHolder
import app.receiver.StationClickListener
import cache.CachePolicy
import logging.AppLogger
import java.util.Objects
import kotlin.jvm.internal.Ref

object ImageLoader {
    val requestCounts = HashMap<String, Int>()

    /**
     * Counts fetches per url: absent, 0 and 1 each fetch and bump the count, a fourth call drops
     * the entry and skips, and a fifth starts over.
     */
    fun trackRequest(url: String, start: Boolean, onCompletion: (Any) -> Unit) {
        // Stopping only forgets the count; nothing is fetched or cancelled.
        if (!start) {
            requestCounts.remove(url)
            return
        }

        AppLogger.logger.tag("ImageLoader")
        Objects.toString(requestCounts)
        Logger2.debug()

        var shouldFetch = true
        requestCounts[url]?.let { current ->
            AppLogger.logger.tag("ImageLoader")
            Logger2.debug()
            if (current >= 2) {
                // 计数达到上限后移除，不再请求
                requestCounts.remove(url)?.also { shouldFetch = false }
            } else {
                requestCounts[url] = current + 1
                Unit
            }
        } ?: run {
            AppLogger.logger.tag("ImageLoader")
            Logger2.debug()
            requestCounts[url] = 0
        }

        if (shouldFetch) {
            fetch(url, start, onCompletion)
        }
    }

    fun loadInto(
        url: String,
        intoImageView: ImageView,
        transformation: CornerType? = null,
        radius: Float = 0f,
        placeholder: Drawable? = null
    ) {
        if (url.isBlank()) return

        val target: Ref.ObjectRef<StationClickListener?> = Ref.ObjectRef()

        target.element = ImageRequests.getInstance().load(url).apply {
            applyDefaults()
            placeholder?.let {
                target.element = placeholder(it)
            }
            transformation?.let {
                transform(RoundedTransformation(radius, it))
            }
        }

        // LoadCallback gets the same target so its onError can swap in the retry request.
        target.element?.into(
            intoImageView,
            LoadCallback(
                target = target,
                url = url,
                placeholder = placeholder,
                transformation = transformation,
                radius = radius,
                view = intoImageView
            )
        )
    }

    fun fetch(imageUrl: String, start: Boolean, onDataReady: (Any) -> Unit): BitmapCallback? {
        if (imageUrl.isBlank()) return null

        val listener = BitmapCallback(imageUrl, start, onDataReady)

        val requestCreator = ImageRequests.getInstance().load(imageUrl)

        // 设置内存缓存策略标志
        val extraPolicies = intArrayOf(2)
        // Ends as the original policy | 1 | 2, both flags set.
        requestCreator.memoryPolicy = requestCreator.memoryPolicy or 1
        val basePolicy = requestCreator.memoryPolicy
        val extraPolicy = extraPolicies[0]
        if (extraPolicy == 0) {
            throw IllegalArgumentException("Memory policy cannot be null.")
        }
        val extraFlag = when (extraPolicy) {
            1 -> 1
            2 -> 2
            else -> throw NullPointerException()
        }
        requestCreator.memoryPolicy = basePolicy or extraFlag

        val startTime = System.nanoTime()
        LogBuilder.checkThread()
        val data = requestCreator.data
        val images = requestCreator.images
        // Without a uri or resource id nothing is submitted; only a pending request for this
        // listener is cancelled.
        if (data.uri == null && data.resourceId == 0) {
            images.cancelRequest(listener)
        } else {
            val request = requestCreator.createRequest(startTime)
            val keyBuilder = LogBuilder.builder
            val requestKey = LogBuilder.createKey(request, keyBuilder)
            // The key builder is shared, so it is cleared after each key to keep the next key from
            // inheriting text.
            keyBuilder.setLength(0)
            if (CachePolicy.shouldReadFromMemory(requestCreator.memoryPolicy)) {
                val bitmapFromCache = images.cachedBitmap(requestKey)
                if (bitmapFromCache != null) {
                    // A memory hit is delivered synchronously and returns before any request is
                    // submitted.
                    images.cancelRequest(listener)
                    listener.onBitmap(bitmapFromCache)
                    return listener // 提前返回，不再提交请求
                }
            }
            images.submit(
                PremiumStationHolder(
                    requestCreator.images,
                    listener,
                    request,
                    requestCreator.memoryPolicy,
                    requestCreator.networkPolicy,
                    requestKey
                )
            )
        }

        return listener
    }
}
