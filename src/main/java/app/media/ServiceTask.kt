package app.media

import android.net.ConnectivityManager
import app.log.AppLogger
import ru.talnefen.radio.utils.service.MediaService

class ServiceTask(
    val service: MediaService,
    val monitor: NetworkMonitor,
    val taskKind: Int,
) : Runnable {
    override fun run() {
        when (taskKind) {
            0 -> {
                service.exoPlayer.totalBufferedDuration
                AppLogger.instance.tag("BufferingLoadControl")
                Logger2.logState()
                monitor.bufferStartMillis = System.currentTimeMillis()
            }

            1 -> {
                val connectivityManager = service.getSystemService("connectivity") as ConnectivityManager
                val activeNetwork = connectivityManager.activeNetwork
                if (activeNetwork != null) {
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                    if (networkCapabilities != null &&
                        (
                            networkCapabilities.hasTransport(1) ||
                                networkCapabilities.hasTransport(0) ||
                                networkCapabilities.hasTransport(4) ||
                                networkCapabilities.hasTransport(3) ||
                                networkCapabilities.hasTransport(2)
                            )
                    ) {
                        AppLogger.instance.tag("MediaService")
                        Logger2.logState()
                        monitor.bufferStartMillis = null
                        return
                    }
                }
                if (service.getCurrentPlaybackState() == 3) {
                    service.isUserPressPause = false
                    service.updateNotification()
                }
            }

            else -> {
                if (!service.isUserPressPause) {
                    val startMillis = monitor.bufferStartMillis
                    if (startMillis != null) {
                        val totalBufferedDuration = service.exoPlayer.totalBufferedDuration
                        val elapsedMillis = System.currentTimeMillis() - startMillis
                        monitor.bufferStartMillis = null
                        // The outage lasted longer than the buffered audio could cover
                        val bufferExhausted = elapsedMillis > totalBufferedDuration
                        if (bufferExhausted) {
                            if (service.currentStation.id != -1L) {
                                AppLogger.instance.tag("BufferingLoadControl")
                                Logger2.logState()
                                service.prepareExoPlayer()
                            }
                        } else {
                            AppLogger.instance.tag("BufferingLoadControl")
                            Logger2.logState()
                            if (isLoadControlInitialized()) {
                                service.currentTimeline?.let {
                                    service.loadControl.continueLoadingOnNetworkAvailable(it)
                                }
                            }
                        }
                        val stateCode = service.getCurrentPlaybackState()
                        if (stateCode != 2 && stateCode != 6) {
                            if (stateCode == 7) {
                                service.play()
                            }
                        } else if (bufferExhausted) {
                            service.resume()
                        }
                    }
                }
            }
        }
    }

    // loadControl is a lateinit property of MediaService
    private fun isLoadControlInitialized(): Boolean =
        try {
            service.loadControl
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }
}
