package navsetup

import androidx.navigation.NavController
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.activity.MainActivity

object NavigationSetup {

    /**
     * Gives the activity's nav host its graph, which starts on the home screen; a graph already set
     * (after a configuration change) is kept with its back stack.
     */
    fun attach(activity: MainActivity, navController: NavController) {
        if (navController.currentDestination == null) {
            navController.setGraph(R.xml.nav_graph, activity.intent.extras)
        }
    }
}
