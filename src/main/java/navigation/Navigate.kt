package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

/** Navigation helpers of the message screens. */
object Navigate {

    /**
     * Opens [resId] unless the user is already there, so a screen asked for twice (the pending
     * screen, for each stored message) is not stacked twice; see [navigateSafely].
     */
    fun navigateTo(navController: NavController, resId: Int) {
        if (navController.currentDestination?.id != resId) {
            navController.navigateSafely(resId)
        }
    }

    /** Leaves [fragment]'s screen for the one below it. */
    fun navigateBack(fragment: Fragment) {
        fragment.findNavController().popBackStack()
    }
}
