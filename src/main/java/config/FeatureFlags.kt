package config

import app.dimension.AppRegistry
import app.remoteconfig.RemoteConfigProvider
import features.FeatureFlag
import ru.talnefen.radio.RadioApp

/** Whether remote config switches [flag] on (the boolean stored under the flag's name). */
fun RadioApp.Companion.isActive(flag: FeatureFlag): Boolean =
    AppRegistry.getInstance().get(RemoteConfigProvider::class.java).getDefault().getBoolean(flag.name)
