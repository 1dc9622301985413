package app.notify

import app.remoteconfig.RemoteConfig
import app.remoteconfig.RemoteConfigSettings
import java.util.concurrent.Callable

/**
 * Remote config work run on the config's executor; [kind] 1 puts [settings] in force (Firebase's
 * setConfigSettingsAsync).
 */
class FetchTask(
    private val kind: Int,
    private val config: RemoteConfig,
    private val settings: RemoteConfigSettings,
) : Callable<Unit> {
    override fun call() {
        when (kind) {
            1 -> config.setConfigSettings(settings)
            else -> throw IllegalArgumentException("No fetch task of kind $kind")
        }
    }
}
