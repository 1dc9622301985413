package base

import androidx.fragment.app.Fragment
import timber.log.Timber

/**
 * Screen-view reporting for [fragment]: the app sends no analytics here, so a view of the screen
 * is written to the log under the fragment's class name.
 */
class NavigationAnalytics(private val fragment: Fragment) {

    fun screenView() {
        Timber.tag("NavigationAnalytics").d("screen_view %s", fragment.javaClass.simpleName)
    }
}
