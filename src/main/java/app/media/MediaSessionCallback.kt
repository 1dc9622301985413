package app.media

import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import tracking.PlaybackAction
import app.log.AppLogger
import playlist.nextStation
import playlist.previousStation
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.utils.service.MediaService
import state.SortMode

class MediaSessionCallback(
    private val service: MediaService,
) : MediaSessionCompat.Callback() {

    override fun onPlay() {
        val stateCode = service.getCurrentPlaybackState()
        AppLogger.instance.tag("MediaService")
        Logger2.logState()

        if (stateCode == 2 || stateCode == 7) {
            if (service.adHelper.isShowing) {
                service.adHelper.onPlaybackAction(PlaybackAction.resume)
            }
            service.resume()
        }
    }

    override fun onPause() {
        AppLogger.instance.tag("MediaService")
        Logger2.logState()

        service.run {
            isUserPressPause = true
            if (adHelper.isShowing) {
                adHelper.onPlaybackAction(PlaybackAction.pause)
            }
            pause()
        }
    }

    override fun onSkipToNext() {
        AppLogger.instance.tag("MediaService")
        Logger2.logState()
        service.run {
            if (!currentStation.isFavourite && currentStationsSourceType == SortMode.FAVOURITE && nextFavStation != null) {
                play(nextFavStation!!.clone() as Station)
                nextFavStation = null
                return
            }
            val stations =
                if (isPurchased) currentGenreStations else currentGenreStations.filter { !it.isPremium }
            play(nextStation(currentStation, stations))
        }
    }

    override fun onSkipToPrevious() {
        AppLogger.instance.tag("MediaService")
        Logger2.logState()
        service.run {
            if (!currentStation.isFavourite && currentStationsSourceType == SortMode.FAVOURITE && nextFavStation != null) {
                currentStation = nextFavStation!!.clone() as Station
                nextFavStation = null
            }
            val stations =
                if (isPurchased) currentGenreStations else currentGenreStations.filter { !it.isPremium }
            play(previousStation(currentStation, stations))
        }
    }

    override fun onStop() {
        super.onStop()
        AppLogger.instance.tag("MediaService")
        Logger2.logState()
        service.stop()
    }

    override fun onCommand(command: String?, bundle: Bundle?, receiver: ResultReceiver?) {
        super.onCommand(command, bundle, receiver)
        AppLogger.instance.tag("MediaService")
        Logger2.logState()

        when (command) {
            "action_set_station" -> {
                bundle ?: return
                val station = bundle.getLong("key_station_id")
                val typeId = bundle.getInt("key_station_from_type")
                val type = SortMode.entries[typeId]
                AppLogger.instance.tag("MediaService")
                Logger2.logState()

                if (station != -1L && station != service.currentStation.id) {
                    val newStation = service.findStation(station)
                    service.play(newStation)
                    AppLogger.instance.tag("MediaService")
                    Logger2.logState()
                }

                if (type != SortMode.PREVIOUS || service.currentStationsSourceType != SortMode.PREVIOUS) {
                    service.currentStationsSourceType = type
                    service.updateCurrentListStations()
                }
            }

            "action_update_station" -> {
                if (!MediaService.isServiceRunning) return
                val bundle = bundle
                if (bundle != null) {
                    if (bundle.getLong("key_station_id") == -1L) {
                        AppLogger.instance.tag("MediaService")
                        Logger2.logState()
                        return
                    }
                } else {
                    val trackName = service.currentStation.trackName
                    val id: Long = service.currentStation.id
                    val newStation = service.findStation(id)
                    service.currentStation = newStation
                    service.currentStation.trackName = trackName
                }
                service.updateCurrentListStations()
                service.updateNotification()
                service.updateWidget()
            }

            "action_set_query" -> {
                service.query = bundle!!.getString("key_query_search").toString()
                service.updateCurrentListStations()
            }

            "action_set_global_query" -> {
                service.globalQuery = bundle!!.getString("key_global_query_search").toString()
                service.updateCurrentListStations()
            }

            "action_update_list" -> service.updateCurrentListStations()

            "action_start_timer" -> service.startTimer()

            "action_ad_update" -> service.adHelper.update()

            "action_enter_to_prev" -> {
                AppLogger.instance.tag("MediaService")
                Logger2.logState()
                service.previousStations =
                    service.database.getPreviousStations().map { it.station }

                if (service.currentStationsSourceType == SortMode.PREVIOUS) {
                    service.updateCurrentListStations()
                }
            }

            "action_bind" -> MediaService.isBound = true

            "action_unbind" -> {
                MediaService.isBound = false
                if (!MediaService.isServiceRunning) {
                    service.stopSelf()
                }
            }

            "action_get_state_running" -> {
                val result = Bundle().apply {
                    putBoolean("key_state_running", MediaService.isServiceRunning)
                }
                receiver?.send(1, result)
            }

            "action_pause" -> service.mediaSession.controller.transportControls.pause()

            "action_set_is_purchased" -> {
                bundle ?: return
                val value = bundle.getBoolean("key_is_purchased")
                AppLogger.instance.tag("MediaService")
                Logger2.logState()
                if (service.isPurchased != value) {
                    service.isPurchased = value
                    service.adHelper.isPurchased = service.isPurchased
                    service.updateTrack()
                }
            }
        }
    }

    override fun onMediaButtonEvent(intent: Intent?): Boolean {
        AppLogger.instance.tag("MediaService")
        Logger2.logState()

        if (!MediaService.isServiceRunning || service.adHelper.isShowing) {
            return true
        }

        with(service.mediaButtonReceiver) {
            AppLogger.instance.tag("MediaButtonReceiver")
            Logger2.logState()

            val keyEvent = intent?.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
            AppLogger.instance.tag("MediaButtonReceiver")
            Logger2.logState()

            if (keyEvent?.keyCode == KeyEvent.KEYCODE_HEADSETHOOK && keyEvent.action == KeyEvent.ACTION_DOWN) {
                clickCount++
                AppLogger.instance.tag("MediaButtonReceiver")
                Logger2.logState()

                when (clickCount) {
                    1 -> {
                        AppLogger.instance.tag("MediaButtonReceiver")
                        Logger2.logState()
                        lastClickTime = System.currentTimeMillis()
                        handler.postDelayed(singleClick, 300)
                        return true
                    }

                    2 -> {
                        AppLogger.instance.tag("MediaButtonReceiver")
                        Logger2.logState()
                        if (System.currentTimeMillis() - lastClickTime <= 500) {
                            handler.removeCallbacks(singleClick)
                            handler.postDelayed(doubleClick, 300)
                            return true
                        }
                    }

                    3 -> {
                        AppLogger.instance.tag("MediaButtonReceiver")
                        Logger2.logState()
                        if (System.currentTimeMillis() - lastClickTime <= 1000) {
                            handler.removeCallbacks(doubleClick)
                            handler.post(tripleClick)
                            return true
                        }
                    }
                }
            }
        }

        return super.onMediaButtonEvent(intent)
    }
}
