package navigation

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

/** Navigation steps of the payment screens. */
object NavigationHelper {

    /** Leaves [fragment]'s screen: back to the screen it was opened from. */
    fun leaveScreen(fragment: Fragment) {
        fragment.findNavController().popBackStack()
    }

    /** Opens [resId] with [args] where it resolves from the current screen ([navigateSafely]). */
    fun navigate(navController: NavController, @IdRes resId: Int, args: Bundle? = null) {
        navController.navigateSafely(resId, args)
    }
}
