package views

import android.widget.ImageView
import com.squareup.picasso.Callback
import timber.log.Timber

/**
 * Callback of the network retry that [image.loader.LoadCallback] starts for a load with only a
 * placeholder ([kind] 3): the outcome for [view] is only logged, and no further retry follows;
 * on failure the view keeps whatever Picasso left in it.
 */
class ImageViewCallback(private val view: ImageView, private val kind: Int) : Callback {
    override fun onSuccess() {
        Timber.tag("ImageLoader").d("Retry %d loaded into %s", kind, view)
    }

    override fun onError(e: Exception) {
        Timber.tag("ImageLoader").d(e, "Retry %d failed for %s", kind, view)
    }
}
