/*
 * Picasso callback for loadInto's cache-only request. Success is only logged. On error it rebuilds
 * the same request and loads it into the same view. The retry gets a different callback, chosen by
 * which constructor made this one, so a failed retry never returns here and each failure triggers
 * at most one retry.
 */
package image.loader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.log.AppLogger
import app.media.Logger2
import callbacks.ViewCallback
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import views.ImageViewCallback
import java.util.Objects
import kotlin.jvm.internal.Ref

// kind：1 表示带圆角参数构造，0 表示仅带占位图构造
class LoadCallback private constructor(
    private val kind: Int,
    private val target: Ref.ObjectRef<RequestCreator?>,
    private val url: String,
    private val placeholder: Drawable?,
    private val transformation: CornerType?,
    private val radius: Float,
    private val view: ImageView
) : Callback {
    /**
     * Full form, used by ImageLoader.loadInto; marks kind 1 so a failed load retries with
     * ViewCallback.
     */
    constructor(
        target: Ref.ObjectRef<RequestCreator?>,
        url: String,
        placeholder: Drawable?,
        transformation: CornerType?,
        radius: Float,
        view: ImageView
    ) : this(1, target, url, placeholder, transformation, radius, view)

    /**
     * Placeholder-only form: there is no rounding on retry, and kind 0 picks ImageViewCallback.
     */
    constructor(
        target: Ref.ObjectRef<RequestCreator?>,
        url: String,
        placeholder: Drawable?,
        view: ImageView
    ) : this(0, target, url, placeholder, null, 0f, view)

    override fun onSuccess() {
        AppLogger.logger.tag("ImageLoader")
        Logger2.debug()
    }

    override fun onError(e: Exception?) {
        AppLogger.logger.tag("ImageLoader")
        Objects.toString(e)
        Logger2.debug()

        // Builds a fresh request for the same url, reapplying placeholder and rounding but not
        // the offline-only policy, and stores it in the shared target.
        target.element = Picasso.get().load(url).apply {
            placeholder?.let {
                target.element = placeholder(it)
            }
            transformation?.let {
                transform(RoundedTransformation(radius, it))
            }
        }

        // 重新加载同一地址，回调取决于构造方式
        val retryCallback: Callback = if (kind == 0) ImageViewCallback(view, 3) else ViewCallback(1)
        target.element?.into(view, retryCallback)
    }
}
