package image.loader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * The Picasso target of [ImageLoader.fetch]. A loaded bitmap goes to [onDataReady] and the url's
 * fetch count is forgotten; a failed load goes back through [ImageLoader.trackRequest] with the
 * same [start], which fetches again until the url's count runs out.
 */
class BitmapCallback(
    private val url: String,
    private val start: Boolean,
    private val onDataReady: (Any) -> Unit
) : Target {
    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        onDataReady(bitmap)
        ImageLoader.trackRequest(url, false, onDataReady)
    }

    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
        ImageLoader.trackRequest(url, start, onDataReady)
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
}
