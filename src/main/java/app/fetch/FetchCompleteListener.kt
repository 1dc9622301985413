package app.fetch

import app.dimension.AppRegistry
import app.remoteconfig.RemoteConfigProvider
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import ru.talnefen.radio.RadioApp
import storage.PrefsHolder
import timber.log.Timber

/**
 * Runs when remote config has been fetched and activated ([kind] 12, RadioApp's start-up fetch, and
 * after a realtime update): copies the ad settings into the app's storage, where the ad code and
 * MainActivity read them, and logs them. A failed fetch leaves the stored values as they were.
 */
class FetchCompleteListener(private val app: RadioApp, private val kind: Int) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (!task.isSuccessful) {
            Timber.tag("RemoteConfig").w(task.exception, "Fetch failed (%d)", kind)
            return
        }
        val config = AppRegistry.getInstance().get(RemoteConfigProvider::class.java).getDefault()
        for (key in LONG_KEYS) PrefsHolder.put(config.getLong(key), key)
        for (key in BOOLEAN_KEYS) PrefsHolder.put(config.getBoolean(key), key)
        RadioApp.logRemoteConfigValues()
    }

    companion object {
        private val LONG_KEYS = listOf(
            "FB_CONFIG_N_LAUNCH_APP", "FB_APP_OPEN_DAILY_CAP", "FB_APP_OPEN_COOLDOWN", "FB_MAX_ATTEMPT_REQUEST"
        )
        private val BOOLEAN_KEYS = listOf("FB_CONFIG_ENABLE_BANNER", "FB_CONFIG_ENABLE_APP_OPEN")
    }
}
