package callbacks

import com.squareup.picasso.Callback
import timber.log.Timber

/**
 * Callback of the network retry that [image.loader.LoadCallback] starts for a rounded load
 * ([kind] 1): the outcome is only logged, and no further retry follows.
 */
class ViewCallback(private val kind: Int) : Callback {
    override fun onSuccess() {
        Timber.tag("ImageLoader").d("Retry %d loaded", kind)
    }

    override fun onError(e: Exception) {
        Timber.tag("ImageLoader").d(e, "Retry %d failed", kind)
    }
}
