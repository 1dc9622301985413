package navigation

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import app.media.Logger2

/**
 * Navigates by [resId], an action of the current destination or a destination of the graph, only
 * when it resolves from where the user is; otherwise nothing happens (a second tap after the
 * first one already left the screen, or a screen the graph does not have).
 */
fun NavController.navigateSafely(@IdRes resId: Int, args: Bundle? = null) {
    val current = currentDestination ?: return
    if (current.getAction(resId) == null && graph.findNode(resId) == null) {
        Logger2.tag("Navigation")
        Logger2.debug()
        return
    }
    navigate(resId, args)
}
