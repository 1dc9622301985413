package app.main

import android.net.ConnectivityManager
import android.net.Network
import ru.talnefen.radio.ui.activity.MainActivity

/** When a network comes back while the screen is shown, the catalogue is synced again. */
class NetworkStateCallback(private val activity: MainActivity) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        activity.runOnUiThread { activity.mainViewModel.reloadStations() }
    }
}
