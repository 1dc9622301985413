package app.media

import android.net.ConnectivityManager
import android.net.Network
import app.log.AppLogger
import ru.talnefen.radio.utils.service.MediaService

class NetworkMonitor(
    val service: MediaService,
) : ConnectivityManager.NetworkCallback() {
    var bufferStartMillis: Long? = null

    fun checkNetworkAvailable() {
        AppLogger.instance.tag("MediaService")
        Logger2.logState()
        service.handler.post(ServiceTask(service, this, 0))
        val connectivityManager = service.getSystemService("connectivity") as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        val networkCapabilities = activeNetwork?.let {
            connectivityManager.getNetworkCapabilities(it)
        }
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
            this.bufferStartMillis = null
        } else {
            service.handler.post(ServiceTask(service, this, 1))
        }
    }

    override fun onAvailable(network: Network) {
        AppLogger.instance.tag("MediaService")
        service.getCurrentPlaybackState()
        Logger2.logState()
        service.handler.post(ServiceTask(service, this, 2))
    }

    override fun onLost(network: Network) {
        checkNetworkAvailable()
    }

    override fun onUnavailable() {
        super.onUnavailable()
        checkNetworkAvailable()
    }
}
