/*
 * Pairs a playback state snapshot with a time value carried alongside it.
 */
package app.main2

import android.support.v4.media.session.PlaybackStateCompat

data class MediaStateEvent(val state: PlaybackStateCompat, val time: Long)
