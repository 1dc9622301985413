package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Whether the app is in the foreground: [callbacks] (registered by RadioApp) count the started
 * activities and [stateFlow] is true while at least one is started.
 */
object LifecycleHolder {
    val stateFlow = MutableStateFlow(false)

    private var started = 0

    val callbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            started++
            stateFlow.value = true
        }

        override fun onActivityStopped(activity: Activity) {
            // A stop without a matching start (registered late) does not go below zero.
            started = maxOf(0, started - 1)
            stateFlow.value = started > 0
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
