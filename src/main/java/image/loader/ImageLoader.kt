/*
 * Loads images through Picasso in two ways. loadInto puts an image into an ImageView, trying the
 * disk cache first and letting LoadCallback retry from the network on failure. trackRequest and
 * fetch load a bitmap into a BitmapCallback that bypasses the memory cache. trackRequest keeps a
 * per-url counter in requestCounts and holds each started BitmapCallback in activeFetches until a
 * call with start false clears both. All of this state sits in the singleton's plain HashMaps.
 */
package image.loader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.log.AppLogger
import app.media.Logger2
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import java.util.Objects
import kotlin.jvm.internal.Ref

object ImageLoader {
    val requestCounts = HashMap<String, Int>()

    // Picasso keeps targets weakly, so pending fetch listeners are held here until they complete.
    private val activeFetches = HashMap<String, BitmapCallback>()

    fun trackRequest(url: String, start: Boolean, onCompletion: (Any) -> Unit) {
        // Stopping (a load that ended) forgets the count and its listener; nothing is fetched or
        // cancelled.
        if (!start) {
            requestCounts.remove(url)
            activeFetches.remove(url)
            return
        }

        AppLogger.logger.tag("ImageLoader")
        Objects.toString(requestCounts)
        Logger2.debug()

        var shouldFetch = true
        requestCounts[url]?.let { current ->
            AppLogger.logger.tag("ImageLoader")
            Logger2.debug()
            // With repeated start calls the count goes 0, 1, 2, with a fetch each time. The fourth
            // call finds 2, drops the entry and skips the fetch, so a fifth call starts over at 0.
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
            // A blank url yields no listener, so nothing is stored.
            fetch(url, start, onCompletion)?.let { activeFetches[url] = it }
        } else {
            activeFetches.remove(url)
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

        // Shared holder, so LoadCallback can swap in its retry request for the same view.
        val target: Ref.ObjectRef<RequestCreator?> = Ref.ObjectRef()

        target.element = Picasso.get().load(url).apply {
            // Disk cache only at first; LoadCallback's retry goes to the network.
            networkPolicy(NetworkPolicy.OFFLINE)
            placeholder?.let {
                target.element = placeholder(it)
            }
            // Without a corner type, radius is ignored and no rounding is applied.
            transformation?.let {
                transform(RoundedTransformation(radius, it))
            }
        }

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

        // 设置内存缓存策略标志
        Picasso.get().load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(listener)

        return listener
    }
}
