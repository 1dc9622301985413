package ru.talnefen.radio.utils.service

import premium.PremiumManager
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkRequest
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
import cast.CastHelper
import app.main.MediaSessionCallback2
import app.media.AdHelper
import app.media.BecomingNoisyReceiver
import app.media.MediaButtonReceiver
import app.media.MediaSessionCallback
import app.media.MediaSourceHelper
import app.media.ServiceHolder
import app.media.ServiceHolder2
import app.media.NetworkMonitor
import app.media.ResumePlaybackCoroutine
import app.media.stationPlayCoroutine
import app.metadata.MetadataSocketStarter
import app.metadata.ResponseHandler
import app.metadata.TaskRunner
import app.notify.AlarmNotification
import app.notify2.BitmapCallback
import app.notify2.MediaNotifyManager
import app.service.HasMediaSession
import app.service.HasServiceBound
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.database.entity.StationDao
import ru.talnefen.radio.ui.widget.AppWidget
import state.SortMode
import tracking.PlaybackAction

/**
 * The playback service: it owns the media session that the activity, the notification and the
 * widget control. The player and the session's commands join here with the playback job.
 *
 * The session publishes the player's state as [PlaybackStateCompat] and the current station as
 * [MediaMetadataCompat] with the keys the activity reads (`key_station_id`,
 * `key_station_track_name`, `key_is_ad_playing` as strings, see MediaSessionCallback2). Once a
 * station's stream plays, a metadata that also carries `key_is_favourite` tells the activity to
 * put the station in the history.
 *
 * Intents (ServiceIntents) carry the notification's and the widget's actions, [MEDIA_SERVICE_ACTIONS].
 */
class MediaService : MediaBrowserServiceCompat(), HasMediaSession, HasServiceBound {

    /** The player's load control while a player exists; network changes resume its loading. */
    lateinit var loadControl: BufferingLoadControl

    lateinit var mediaSession: MediaSessionCompat

    /** The player; until the first stream is prepared, an empty one (Cast may set its volume). */
    lateinit var exoPlayer: ExoPlayer

    val handler = Handler(Looper.getMainLooper())

    val adHelper by lazy { AdHelper(this) }

    val mediaButtonReceiver by lazy { MediaButtonReceiver(this) }

    /** Hands the current station to a Cast receiver while a Cast session is on. */
    lateinit var castHelper: CastHelper

    override val session: MediaSessionCompat get() = mediaSession

    override val isServiceBound: Boolean get() = isBound

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private lateinit var notifyManager: MediaNotifyManager

    private val noisyReceiver = BecomingNoisyReceiver(this)

    private val networkMonitor = NetworkMonitor(this)

    /** The now-playing socket of the current station; its channel is the station's id. */
    private val metadataSocket = TaskRunner()

    private var metadataChannel = ""

    /** The last station put in the history, so that a station is recorded once per start. */
    private var recordedStationId = Station.EMPTY_STATION_ID

    /** Holds the artwork load for the notification (Picasso keeps targets weakly). */
    private var artworkTarget: Target? = null

    private var artworkStationId = Station.EMPTY_STATION_ID

    /** The station whose logo the notification manager's artwork holds. */
    private var loadedArtworkStationId = Station.EMPTY_STATION_ID

    /** The sleep timer's end: it pauses only while an end is stored (a cancel stores 0). */
    private val timerRunnable = Runnable {
        if (getSharedPreferences("radio", MODE_PRIVATE).getLong("shared_timer_end_time", 0L) > 0L) mediaSession.controller.transportControls.pause()
    }

    /** The station playing or last played; the empty station (id -1) before the first one. */
    @JvmField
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
        override fun onPlaybackStateChanged(playbackState: Int) {
            // The end of an audio ad starts the station.
            if (playbackState == Player.STATE_ENDED && adHelper.isShowing) adHelper.onAdEnded(PlaybackAction.complete)
            else publishState()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) = publishState()

        override fun onPlayerError(error: PlaybackException) {
            if (adHelper.isShowing) adHelper.onAdEnded(PlaybackAction.error) else publishState()
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            currentTimeline = timeline
        }
    }

    override fun onCreate() {
        super.onCreate()
        isServiceRunning = true
        mediaSession = MediaSessionCompat(this, "MediaService")
        sessionToken = mediaSession.sessionToken
        mediaSession.setCallback(MediaSessionCallback(this))
        loadControl = BufferingLoadControl(playerProvider = { exoPlayer })
        exoPlayer = ExoPlayer.Builder(this).build()
        mediaSession.controller.registerCallback(MediaSessionCallback2(this, 1))
        notifyManager = MediaNotifyManager(this)
        castHelper = CastHelper(this).apply {
            mediaServiceRef = ServiceHolder2(this@MediaService)
            mediaServiceHolder = ServiceHolder(this@MediaService)
        }

        mediaSession.isActive = true
        publishState()
        registerReceiver(noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager)
            .registerNetworkCallback(NetworkRequest.Builder().build(), networkMonitor)
    }

    /**
     * The notification's and the widget's actions. A station id in the intent (the widget, an
     * alarm) is played with the list of `key_station_from_type`.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val controls = mediaSession.controller.transportControls
        when (intent?.action) {
            "action_play" -> {
                val id = intent.getLongExtra("key_station_id", Station.EMPTY_STATION_ID)
                // Without a station, or with the current one (the widget's Play), that one resumes.
                val resumesCurrent = id == Station.EMPTY_STATION_ID || id == currentStation.id
                if (id != Station.EMPTY_STATION_ID) {
                    mediaSession.controller.sendCommand("action_set_station", Bundle().apply {
                        putLong("key_station_id", id)
                        putInt("key_station_from_type", intent.getIntExtra("key_station_from_type", SortMode.GROUP.ordinal))
                    }, null)
                    // An alarm's start (AlarmReceiver) shows the alarm notification.
                    if (intent.hasExtra(AlarmReceiver.KEY_ALARM_ID)) {
                        AlarmNotification.show(this, findStation(id), notifyManager.alarmIntent)
                    }
                }
                if (resumesCurrent && getCurrentPlaybackState() == PlaybackStateCompat.STATE_PAUSED) {
                    controls.play()
                } else if (resumesCurrent && getCurrentPlaybackState() != PlaybackStateCompat.STATE_PLAYING &&
                    currentStation.id != Station.EMPTY_STATION_ID) {
                    @Suppress("UNCHECKED_CAST")
                    scope.launch(block = ResumePlaybackCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
                }
            }
            "action_pause" -> controls.pause()
            "action_next" -> controls.skipToNext()
            "action_previous" -> controls.skipToPrevious()
            "action_change_favourite" -> changeFavourite()
            "action_update_widgets" -> updateWidget()
            // MainActivity: the alarm notification was tapped, or the app was opened.
            "action_turn_off_alarm" -> AlarmNotification.cancel(this)
            // The notification's or the player's click on an audio ad, and its creative seen on the player.
            "action_ad_clicked" -> adHelper.onPlaybackAction(PlaybackAction.click)
            "action_ad_creative_view" -> adHelper.onPlaybackAction(PlaybackAction.creativeView)
            "action_cancel" -> {
                controls.stop()
                stopSelf()
            }
        }
        return START_NOT_STICKY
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

    /**
     * Makes [station] current and starts its stream once stationPlayCoroutine has installed the
     * keystore, which it does before every play.
     */
    fun play(station: Station) {
        currentStation = station
        scope.launch { stationPlayCoroutine(this@MediaService, false, station) }
    }

    /** Starts [station]'s stream: the last step of stationPlayCoroutine (PlayStationCoroutine). */
    fun playStation(station: Station) {
        currentStation = station
        play()
        updateNotification()
        updateWidget()
        updateCastSession()
    }

    /** Starts the current station's stream from the start, after an audio ad when one is due (AdHelper). */
    fun play() {
        if (currentStation.id == Station.EMPTY_STATION_ID) return
        isUserPressPause = false
        if (adHelper.playBeforeStation()) return
        playStream()
    }

    /** Starts the current station's stream, with no ad. */
    fun playStream() {
        prepareExoPlayer()
        resume()
        setMetadata(currentStation.trackName)
        startMetadataSocket()
    }

    /** (Re)builds the player on [url] (by default the current station's stream), ready to play; muted while a Cast session is on. */
    @JvmOverloads
    fun prepareExoPlayer(url: String? = currentStation.middleStream) {
        releasePlayer()
        exoPlayer = ExoPlayer.Builder(this).setLoadControl(loadControl).build()
        exoPlayer.addListener(playerListener)
        if (castHelper.castSession?.isConnected == true) exoPlayer.volume = 0f
        val uri = Uri.parse(url)
        exoPlayer.setMediaSource(MediaSourceHelper.createSource(uri, DefaultDataSource.Factory(this)))
        exoPlayer.prepare()
    }

    /** Plays the prepared stream; a Cast receiver in session plays too. */
    fun resume() {
        if (exoPlayer.mediaItemCount == 0) return
        exoPlayer.playWhenReady = true
        castHelper.castSession?.takeIf { it.isConnected }?.remoteMediaClient?.play()
        publishState()
    }

    /** Pauses the stream; a Cast receiver in session pauses too. */
    fun pause() {
        if (exoPlayer.mediaItemCount == 0) return
        exoPlayer.playWhenReady = false
        castHelper.castSession?.takeIf { it.isConnected }?.remoteMediaClient?.pause()
        publishState()
    }

    fun stop() {
        releasePlayer()
        metadataSocket.stop()
        publishState(PlaybackStateCompat.STATE_STOPPED)
    }

    /** Publishes the current station with [trackName] as the session's metadata. */
    @JvmOverloads
    fun setMetadata(trackName: String?, recordInHistory: Boolean = false) {
        val metadata = MediaMetadataCompat.Builder()
            .putString("key_station_id", currentStation.id.toString())
            .putString("key_station_track_name", trackName ?: "")
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentStation.name)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, trackName)
            .putString("key_is_ad_playing", adHelper.isShowing.toString())
        if (recordInHistory) metadata.putString("key_is_favourite", currentStation.isFavourite.toString())
        mediaSession.setMetadata(metadata.build())
    }

    /** Posts the player's notification for the current station and state, with its logo once loaded. */
    fun updateNotification() {
        if (currentStation.id == Station.EMPTY_STATION_ID) return
        val state = getCurrentPlaybackState()
        val station = currentStation
        notifyManager.station = station
        notifyManager.isAdPlaying = adHelper.isShowing
        notifyManager.vastAd = adHelper.player.simpleAd
        notifyManager.isAdAvailable = adHelper.isShowing && notifyManager.vastAd != null
        notifyManager.showNotification(state, station, notifyManager.artwork.takeIf { loadedArtworkStationId == station.id }, adHelper.isShowing)
        if (artworkStationId == station.id || station.smallImage.isNullOrBlank()) return
        artworkStationId = station.id
        artworkTarget = object : Target {
            // Shown with the state at its arrival, which may have changed since the load began.
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                if (station.id != currentStation.id) {
                    if (artworkStationId == station.id) artworkStationId = Station.EMPTY_STATION_ID
                    return
                }
                loadedArtworkStationId = station.id
                BitmapCallback(notifyManager, station, getCurrentPlaybackState(), adHelper.isShowing).invoke(bitmap)
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                if (artworkStationId == station.id) artworkStationId = Station.EMPTY_STATION_ID
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) = Unit
        }.also { Picasso.get().load(station.smallImage).into(it) }
    }

    /**
     * Shows the current station, its list and the session's state on the home-screen widgets (as
     * ResponseHandler kind 4 does). The empty station (id -1) leaves the widgets' station, as the
     * widget's own update does.
     */
    fun updateWidget() {
        if (currentStation.id != Station.EMPTY_STATION_ID) AppWidget.currentStation = currentStation
        AppWidget.currentFragType = currentStationsSourceType
        AppWidget.playbackState = getCurrentPlaybackState()
        AppWidget.updateAllWidgets(this)
    }

    /**
     * Loads the current station on the Cast receiver while a session is on (CastHelper skips the
     * one it has), playing when the local player plays or buffers to play.
     */
    fun updateCastSession() {
        castHelper.loadStation(currentStation, getCurrentPlaybackState() in listOf(PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING))
    }

    /**
     * The sleep timer (`action_start_timer`): playback pauses at `shared_timer_end_time`; an end of
     * 0 or one in the past cancels a running timer.
     */
    fun startTimer() {
        handler.removeCallbacks(timerRunnable)
        val endTime = getSharedPreferences("radio", MODE_PRIVATE).getLong("shared_timer_end_time", 0L)
        val left = endTime - System.currentTimeMillis()
        if (endTime > 0L && left > 0L) handler.postDelayed(timerRunnable, left)
    }

    /** Publishes the current track again after the premium state changed. */
    fun updateTrack() {
        setMetadata(currentStation.trackName)
        updateNotification()
    }

    /**
     * A title from the now-playing socket of [source] (a station id): shown when it is still the
     * current station's; the socket's error title clears the line.
     */
    fun onSocketMetadata(source: String, metadata: String) {
        handler.post {
            if (source != currentStation.id.toString()) return@post
            currentStation.trackName = if (metadata == "MetadataSocket.Error") null else metadata
            setMetadata(currentStation.trackName)
            updateNotification()
            updateWidget()
        }
    }

    /** Toggles the current station's favourite flag (the notification's favourite action). */
    private fun changeFavourite() {
        if (currentStation.id == Station.EMPTY_STATION_ID) return
        currentStation.isFavourite = !currentStation.isFavourite
        database.updateStation(currentStation)
        recordInHistory()
        updateNotification()
    }

    /**
     * Tells the activity to put the current station in the history, then publishes the plain
     * metadata again so that a controller connecting later does not record it once more.
     */
    private fun recordInHistory() {
        setMetadata(currentStation.trackName, recordInHistory = true)
        setMetadata(currentStation.trackName)
    }

    /** Opens the now-playing socket on the current station's channel, closing the previous one. */
    private fun startMetadataSocket() {
        metadataSocket.stop()
        metadataChannel = currentStation.id.toString()
        val onTitle = ResponseHandler(5, this, metadataChannel)
        scope.launch { MetadataSocketStarter(metadataSocket, metadataChannel) { onTitle(it) }.start() }
    }

    private fun releasePlayer() {
        loadControl.onStop()
        exoPlayer.removeListener(playerListener)
        exoPlayer.release()
    }

    /** Maps the player to a session state: buffering, playing, paused, or none before a station. */
    private fun publishState(state: Int = playerState()) {
        val changed = state != getCurrentPlaybackState()
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(SESSION_ACTIONS)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build(),
        )
        if (state == PlaybackStateCompat.STATE_PLAYING) PremiumManager.onListened(this)
        if (state == PlaybackStateCompat.STATE_PLAYING && recordedStationId != currentStation.id) {
            recordedStationId = currentStation.id
            recordInHistory()
        }
        if (changed) {
            updateNotification()
            updateWidget()
        }
    }

    private fun playerState(): Int {
        if (exoPlayer.mediaItemCount == 0) return PlaybackStateCompat.STATE_NONE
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
        unregisterReceiver(noisyReceiver)
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(networkMonitor)
        handler.removeCallbacksAndMessages(null)
        // An ad's progress tracker runs on its own handler.
        adHelper.player.handler.removeCallbacksAndMessages(null)
        releasePlayer()
        metadataSocket.stop()
        scope.cancel()
        mediaSession.release()
        super.onDestroy()
    }

    companion object {
        /** The intent actions the service takes (notification, widget, alarm). */
        @JvmField
        val MEDIA_SERVICE_ACTIONS = listOf(
            "action_init", "action_play", "action_pause", "action_next", "action_previous",
            "action_change_favourite", "action_update_widgets", "action_cancel", "action_turn_off_alarm",
        )

        /** The transport actions the session offers. */
        private const val SESSION_ACTIONS: Long = PlaybackStateCompat.ACTION_PLAY or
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
