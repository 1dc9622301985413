/*
 * Takes a loaded bitmap and passes it to a MediaNotifyManager, storing it as the manager's artwork
 * and rebuilding the notification with the playback state, station and ad flag captured when the
 * callback was created. When checking is on, it first compares station ids and drops a bitmap
 * whose station the manager no longer shows.
 */
package app.notify2

import android.graphics.Bitmap
import app.log.AppLogger
import app.media.Logger2
import ru.talnefen.radio.database.entity.Station

class BitmapCallback private constructor(
    private val checkStation: Boolean,
    private val manager: MediaNotifyManager,
    private val playbackState: Int,
    private val station: Station,
    private val isAdPlaying: Boolean
) : Function1<Bitmap, Unit> {

    /**
     * Argument order alone picks the constructor: playbackState before station turns the station
     * check off.
     */
    constructor(manager: MediaNotifyManager, playbackState: Int, station: Station, isAdPlaying: Boolean) :
        this(false, manager, playbackState, station, isAdPlaying)

    // Applies the bitmap only while the manager still shows the same station
    constructor(manager: MediaNotifyManager, station: Station, playbackState: Int, isAdPlaying: Boolean) :
        this(true, manager, playbackState, station, isAdPlaying)

    override fun invoke(bitmap: Bitmap) {
        if (checkStation) {
            // A stale bitmap returns here, so neither the artwork nor the notification changes.
            if (manager.station.id != station.id) {
                AppLogger.logger.log("MediaNotifyManager")
                Logger2.flush()
                return
            }
            AppLogger.logger.log("MediaNotifyManager")
            Logger2.flush()
        }
        manager.artwork = bitmap
        manager.showNotification(playbackState, station, bitmap, isAdPlaying)
    }
}
