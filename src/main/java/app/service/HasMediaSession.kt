package app.service

import android.support.v4.media.session.MediaSessionCompat

/** A service whose media session the notification's media style shows. */
interface HasMediaSession {
    val session: MediaSessionCompat
}
