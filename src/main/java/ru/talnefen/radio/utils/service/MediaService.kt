package ru.talnefen.radio.utils.service

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.BufferingLoadControl
import androidx.media3.exoplayer.ExoPlayer
import app.cydevan.DatabaseStationRepository
import app.media.MediaSourceHelper
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.database.entity.StationDao
import state.SortMode

/**
 * The playback service: it owns the media session that the activity, the notification and the
 * widget control. The player and the session's commands join here with the playback job.
 *
 * The session publishes the player's state as [PlaybackStateCompat] and the current station as
 * [MediaMetadataCompat] with the keys the activity reads (`key_station_id`,
 * `key_station_track_name`, `key_is_ad_playing`, `key_is_favourite`).
 */
class MediaService : MediaBrowserServiceCompat() {

    /** The player's load control while a player exists; network changes resume its loading. */
    lateinit var loadControl: BufferingLoadControl

    lateinit var mediaSession: MediaSessionCompat

    lateinit var exoPlayer: ExoPlayer

    val handler = Handler(Looper.getMainLooper())

    /** The station playing or last played; the empty station (id -1) before the first one. */
    var currentStation: Station = Station.getEmptyStation()

    /** The list the current station was picked from; next/previous move within [currentGenreStations]. */
    var currentStationsSourceType = SortMode.NONE

    var currentGenreStations: List<Station> = emptyList()

    /** A favourite to return to when the current station was taken out of the favourites list. */
    var nextFavStation: Station? = null

    var previousStations: List<Station> = emptyList()

    var query = ""

    var globalQuery = ""

    var isPurchased = false

    var isUserPressPause = false

    /** The player's timeline, kept for the load control when the network comes back. */
    var currentTimeline: Timeline? = null

    val database get() = DatabaseStationRepository.getDbHelper(this)

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) = publishState()

        override fun onIsPlayingChanged(isPlaying: Boolean) = publishState()

        override fun onPlayerError(error: PlaybackException) = publishState()

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            currentTimeline = timeline
        }
    }

    override fun onCreate() {
        super.onCreate()
        isServiceRunning = true
        mediaSession = MediaSessionCompat(this, "MediaService")
        sessionToken = mediaSession.sessionToken

        mediaSession.isActive = true
        publishState()
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
        BrowserRoot(packageName, null)

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(mutableListOf())
    }

    /** The session's [PlaybackStateCompat] state code (STATE_NONE before any station). */
    fun getCurrentPlaybackState(): Int =
        mediaSession.controller.playbackState?.state ?: PlaybackStateCompat.STATE_NONE

    /** Looks a station up in the database; the empty station when the id is unknown. */
    fun findStation(id: Long): Station = database.getStationById(id)

    /** Reloads the list next/previous move in, for [currentStationsSourceType]. */
    fun updateCurrentListStations() {
        currentGenreStations = when (currentStationsSourceType) {
            SortMode.SEARCH -> database.searchStationsByTag(query)
            SortMode.FAVOURITE -> DatabaseStationRepository.daoSession.stationDao.queryBuilder()
                .where(StationDao.Properties.IsFavourite.eq(true)).list()
            SortMode.PREVIOUS -> previousStations
            else -> currentStation.genreId?.let { database.getStationsByGenre(it) } ?: emptyList()
        }
    }

    /** Makes [station] current and starts its stream. */
    fun play(station: Station) {
        currentStation = station
        play()
    }

    /** Starts the current station's stream from the start. */
    fun play() {
        if (currentStation.id == Station.EMPTY_STATION_ID) return
        isUserPressPause = false
        prepareExoPlayer()
        resume()
        setMetadata(currentStation.trackName)
    }

    /** (Re)builds the player on the current station's stream, ready to play. */
    fun prepareExoPlayer() {
        releasePlayer()
        loadControl = BufferingLoadControl(playerProvider = { exoPlayer })
        exoPlayer = ExoPlayer.Builder(this).setLoadControl(loadControl).build()
        exoPlayer.addListener(playerListener)
        val uri = Uri.parse(currentStation.middleStream)
        exoPlayer.setMediaSource(MediaSourceHelper.createSource(uri, DefaultDataSource.Factory(this)))
        exoPlayer.prepare()
    }

    fun resume() {
        if (!::exoPlayer.isInitialized) return
        exoPlayer.playWhenReady = true
        publishState()
    }

    fun pause() {
        if (!::exoPlayer.isInitialized) return
        exoPlayer.playWhenReady = false
        publishState()
    }

    fun stop() {
        releasePlayer()
        publishState(PlaybackStateCompat.STATE_STOPPED)
    }

    /** Publishes the current station with [trackName] as the session's metadata. */
    fun setMetadata(trackName: String?) {
        mediaSession.setMetadata(
            MediaMetadataCompat.Builder()
                .putLong("key_station_id", currentStation.id ?: Station.EMPTY_STATION_ID)
                .putString("key_station_track_name", trackName)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentStation.name)
                .putLong("key_is_ad_playing", 0L)
                .putLong("key_is_favourite", if (currentStation.isFavourite) 1L else 0L)
                .build(),
        )
    }

    private fun releasePlayer() {
        if (::exoPlayer.isInitialized) {
            exoPlayer.removeListener(playerListener)
            exoPlayer.release()
        }
    }

    /** Maps the player to a session state: buffering, playing, paused, or none before a station. */
    private fun publishState(state: Int = playerState()) {
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(MEDIA_SERVICE_ACTIONS)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build(),
        )
    }

    private fun playerState(): Int {
        if (!::exoPlayer.isInitialized) return PlaybackStateCompat.STATE_NONE
        return when {
            exoPlayer.playerError != null -> PlaybackStateCompat.STATE_ERROR
            exoPlayer.playbackState == Player.STATE_IDLE -> PlaybackStateCompat.STATE_STOPPED
            !exoPlayer.playWhenReady -> PlaybackStateCompat.STATE_PAUSED
            exoPlayer.playbackState == Player.STATE_BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
            exoPlayer.playbackState == Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
            else -> PlaybackStateCompat.STATE_PLAYING
        }
    }

    override fun onDestroy() {
        isServiceRunning = false
        releasePlayer()
        mediaSession.release()
        super.onDestroy()
    }

    companion object {
        /** The transport actions the session offers. */
        const val MEDIA_SERVICE_ACTIONS: Long = PlaybackStateCompat.ACTION_PLAY or
            PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_PAUSE or
            PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS

        /** True from the service's creation to its destruction. */
        @JvmStatic
        var isServiceRunning = false

        /** True while the activity is bound (`action_bind` / `action_unbind`). */
        @JvmStatic
        var isBound = false
    }
}
