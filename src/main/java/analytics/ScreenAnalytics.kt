package analytics

import androidx.fragment.app.Fragment
import base.NavigationAnalytics

/** Reports a view of this screen, as the other screens do through [NavigationAnalytics]. */
fun Fragment.trackScreenAnalytics() = NavigationAnalytics(this).screenView()
