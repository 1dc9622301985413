package mainactivity

import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * Re-applies the window insets on every destination change, since the status bar content and
 * full-screen layout depend on the destination (see MainActivity.applyWindowInsets).
 */
class DestinationChangeListener(private val activity: MainActivity) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        activity.findViewById<android.view.View>(android.R.id.content)?.let(ViewCompat::requestApplyInsets)
    }
}
