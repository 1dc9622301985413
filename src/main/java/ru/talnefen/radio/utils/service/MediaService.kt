package ru.talnefen.radio.utils.service

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media3.exoplayer.BufferingLoadControl

/**
 * The playback service: it owns the media session that the activity, the notification and the
 * widget control. The player and the session's commands join here with the playback job.
 */
class MediaService : MediaBrowserServiceCompat() {

    /** The player's load control while a player exists; session state changes start and pause it. */
    var loadControl: BufferingLoadControl? = null

    lateinit var mediaSession: MediaSessionCompat

    override fun onCreate() {
        super.onCreate()
        isServiceRunning = true
        mediaSession = MediaSessionCompat(this, "MediaService")
        sessionToken = mediaSession.sessionToken
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
        BrowserRoot(packageName, null)

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(mutableListOf())
    }

    override fun onDestroy() {
        isServiceRunning = false
        mediaSession.release()
        super.onDestroy()
    }

    companion object {
        /** True from the service's creation to its destruction. */
        @JvmStatic
        var isServiceRunning = false
    }
}
