package extensions

import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.media.Logger2

object FragmentUtils {

    /**
     * Routes the back button to [onBack] while [fragment] is at least created; the callback goes
     * away with the fragment. [tag] names the screen in the log. An action that leaves the screen
     * itself (navigates, finishes) is all Back does; after one that stays (an empty one, or one
     * that only resets state) Back leaves the screen for the one below it.
     */
    fun handleBackPressed(fragment: Fragment, tag: String, onBack: (OnBackPressedCallback) -> Unit) {
        Logger2.tag(tag)
        Logger2.debug()
        fragment.requireActivity().onBackPressedDispatcher.addCallback(fragment) {
            val shown = fragment.findNavController().currentBackStackEntry
            onBack(this)
            if (fragment.findNavController().currentBackStackEntry === shown && !fragment.requireActivity().isFinishing) {
                fragment.findNavController().navigateUp()
            }
        }
    }
}
