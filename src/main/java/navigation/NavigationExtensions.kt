package navigation

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import ru.talnefen.radio.R

object NavigationExtensions {

    /** The screen now shown in the activity's nav host, or null before the first one is added. */
    fun currentFragment(fragmentManager: FragmentManager): Fragment? =
        fragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment

    /** Opens the destination an intent's deep link names; an intent without one changes nothing. */
    fun handleDeepLink(navController: NavController, intent: Intent): Boolean = navController.handleDeepLink(intent)
}
