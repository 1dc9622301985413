package extensions

import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import app.media.Logger2

object FragmentUtils {

    /**
     * Routes the back button to [onBack] while [fragment] is at least created; the callback goes
     * away with the fragment. [tag] names the screen in the log.
     */
    fun handleBackPressed(fragment: Fragment, tag: String, onBack: (OnBackPressedCallback) -> Unit) {
        Logger2.tag(tag)
        Logger2.debug()
        fragment.requireActivity().onBackPressedDispatcher.addCallback(fragment, onBackPressed = onBack)
    }
}
