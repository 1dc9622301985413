package app.defaults

import app.dimension.AppRegistry
import app.fetch.FetchCompleteListener
import app.remoteconfig.ConfigUpdateListener
import app.remoteconfig.RemoteConfigProvider
import ru.talnefen.radio.RadioApp
import timber.log.Timber

/**
 * RadioApp's realtime remote config listener ([kind] 1): an update is activated and then handled
 * like the start-up fetch.
 */
class ConfigListener(private val app: RadioApp, private val kind: Int) : ConfigUpdateListener {
    override fun onUpdate(updatedKeys: Set<String>) {
        AppRegistry.getInstance().get(RemoteConfigProvider::class.java).getDefault()
            .activate().addOnCompleteListener(FetchCompleteListener(app, 12))
    }

    override fun onError(error: Exception) {
        Timber.tag("RemoteConfig").w(error, "Realtime update failed (%d)", kind)
    }
}
