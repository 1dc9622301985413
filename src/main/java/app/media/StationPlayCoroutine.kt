package app.media

import app.security.KeystoreInstaller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.AppLogger
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.utils.service.MediaService

suspend fun stationPlayCoroutine(service: MediaService, forceForeground: Boolean, station: Station) {
    KeystoreInstaller.installKeystoreAsync(service)
    AppLogger.instance.tag("MediaService")
    Logger2.logGroup()
    withContext(Dispatchers.Main) {
        PlayStationCoroutine(service, station, null).invokeSuspend(Unit)
    }
}
