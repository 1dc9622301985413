package mainactivity

import app.media.Logger2
import com.squareup.picasso.Callback
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * The mini player's callbacks: a swipe to the right goes to the previous station and one to the
 * left to the next; as the banner prefetch's callback it only logs the outcome.
 */
class PlayerPanelCallback(private val activity: MainActivity) : (Boolean) -> Unit, Callback {

    override fun invoke(toRight: Boolean) {
        val controls = activity.mediaController?.transportControls
        if (toRight) controls?.skipToPrevious() else controls?.skipToNext()
    }

    override fun onSuccess() {
        Logger2.tag("MainActivity")
        Logger2.log()
    }

    override fun onError(e: Exception) {
        Logger2.tag("MainActivity")
        Logger2.log()
    }
}
